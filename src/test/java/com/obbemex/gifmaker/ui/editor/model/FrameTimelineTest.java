/*
 * Checks that FrameTimeline.moveFrame places the moved frame at its new index and leaves the
 * preview list and the export list identical.
 */
package com.obbemex.gifmaker.ui.editor.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameTimelineTest {
    private final List<BitmapRef> refs = new ArrayList<>();

    private FrameTimeline timeline(int count) {
        FrameTimeline timeline = new FrameTimeline(15, 0);
        for (int i = 0; i < count; i++) {
            refs.add(new BitmapRef("f" + i));
            timeline.addFrame(refs.get(i));
        }
        return timeline;
    }

    @Test
    public void movedFrameKeepsItsPlaceForPreviewAndExport() {
        FrameTimeline timeline = timeline(4);
        // Moving index 0 to 3 among four frames puts f0 last.
        timeline.moveFrame(0, 3);

        assertEquals(refs.get(0), timeline.getFrame(3));
        // getFrames and getAllFrames must agree, so preview and export show the same order.
        assertEquals(timeline.getFrames(), timeline.getAllFrames());
    }
}
