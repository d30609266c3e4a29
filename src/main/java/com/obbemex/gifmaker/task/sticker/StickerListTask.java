/*
 * Undo step carrying an action code and a list of overlays. Unlike the other tasks, its dispatch
 * type comes from the caller.
 */
package com.obbemex.gifmaker.task.sticker;

import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.task.TypedTask;

import java.util.List;

public class StickerListTask extends TypedTask {

    private List<Overlay> stickers;
    private int action;

    /**
     * Parameter order is action, then list, then type.
     */
    public StickerListTask(int action, List<Overlay> stickers, int type) {
        this.stickers = stickers;
        this.action = action;
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public List<Overlay> getStickers() {
        return stickers;
    }

}
