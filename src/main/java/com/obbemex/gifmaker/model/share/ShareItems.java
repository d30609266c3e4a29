/*
 * A fixed list of share targets, each pairing a title string with its icon. Because screens tell
 * targets apart by title resource, every title must be unique; the grid's order is the order of
 * the add calls.
 */
package com.obbemex.gifmaker.model.share;

import com.obbemex.gifmaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets in grid order; the screens match clicks on each item's title resource.
 */
public class ShareItems {

    public static List<ShareItem> getShareItems() {
        // A new list on every call, so a caller may change it without affecting others.
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(R.string.app_share_social_facebook, R.drawable.ic_share_facebook));
        items.add(new ShareItem(R.string.app_share_social_messenger, R.drawable.ic_share_messenger));
        items.add(new ShareItem(R.string.app_share_social_instagram, R.drawable.ic_share_instagram));
        items.add(new ShareItem(R.string.app_share_social_whatsapp, R.drawable.ic_share_whatsapp));
        items.add(new ShareItem(R.string.app_share_social_twitter, R.drawable.ic_share_twitter));
        items.add(new ShareItem(R.string.app_share_social_telegram, R.drawable.ic_share_telegram));
        items.add(new ShareItem(R.string.app_share_social_kakao, R.drawable.ic_share_kakao));
        items.add(new ShareItem(R.string.app_share_social_imgur, R.drawable.ic_share_imgur));
        items.add(new ShareItem(R.string.app_share_social_gifyu, R.drawable.ic_share_gifyu));
        // Always the last entry.
        items.add(new ShareItem(R.string.app_share_share_more, R.drawable.ic_share_more));
        return items;
    }
}
