// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
// One layout for every layout type: icon, title, body, cover and a call-to-action button.
package com.support.google.ads.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.support.google.ads.AdItem;

public class AdModuleView extends LinearLayout {
    public AdModuleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public static AdModuleView create(Context context, int layoutType, boolean isShow, AdItem item, AdItem.AdItemCallback callback) {
        AdModuleView view = new AdModuleView(context);
        view.bind(item, isShow, callback);
        return view;
    }

    public static AdModuleView createIn(Context context, ViewGroup parent, int layoutType, boolean isShow, AdItem item, AdItem.AdItemCallback callback) {
        AdModuleView view = create(context, layoutType, isShow, item, callback);
        parent.addView(view);
        return view;
    }

    public void bind(AdItem item, boolean isShow, AdItem.AdItemCallback callback) {
        release();
        ImageView icon = new ImageView(getContext());
        icon.setTag("ad_icon");
        item.loadIcon(icon);
        addView(icon, SdkEnv.dp2px(48), SdkEnv.dp2px(48));
        addText("ad_title", item.getTitle());
        addText("ad_body", item.getBody());
        ImageView cover = new ImageView(getContext());
        cover.setTag("ad_cover");
        item.loadCover(cover);
        addView(cover, LayoutParams.MATCH_PARENT, SdkEnv.dp2px(120));
        Button action = new Button(getContext());
        action.setTag("ad_action");
        action.setText(item.getCallToAction());
        addView(action);
        setVisibility(isShow ? VISIBLE : GONE);
        item.registerView(this, callback);
        item.addBadge(this);
    }

    private void addText(String tag, String text) {
        TextView view = new TextView(getContext());
        view.setTag(tag);
        view.setText(text);
        addView(view);
    }

    public void release() {
        removeAllViews();
    }
}
