/*
 * Builds the objects the app hands to the launcher and to analytics, and the version text shown to
 * users. A shortcut either reopens the intro activity at a channel page, carried as intent extras,
 * or, without a channel, opens with the settings title as its label. The version label appends a
 * suffix for one installer and then the author string, and the share event identifies a channel
 * and page.
 */
package app.teletext;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import it.selvitia.tt.ActivityIntro;
import it.selvitia.tt.R;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageNumber;
import events.AnalyticsEvent;
import installer.InstallerInfo;
import androidx.core.content.pm.ShortcutInfoCompat;
import teletext.render.StringHelper;
import app.base.BaseActivity;

public abstract class ShortcutHelper {

    public static final int[] SHORTCUT_ICONS = new int[] {
            R.drawable.icon_shortcut, R.drawable.icon_shortcut,
            R.drawable.icon_shortcut_white, R.drawable.icon_shortcut_white
    };

    public static ShortcutInfoCompat createShortcut(BaseActivity activity, String name, ChannelInfo channel, PageNumber page) {
        Intent intent = new Intent(activity, ActivityIntro.class);
        intent.setAction(Intent.ACTION_MAIN);
        String label;
        // A non-null channel also needs a non-null page; with a null channel the intent carries no
        // extras at all.
        if (channel != null) {
            intent.putExtra("it.selvitia.tt.channel_id", channel.channelNumber);
            intent.putExtra("it.selvitia.tt.page", page.getPage());
            // Subpage 1 is left out of the extras, so page 100/1 sends only the page extra, while
            // 100/2 also sends the subpage.
            if (page.getSubpage() != 1)
                    intent.putExtra("it.selvitia.tt.subpage", page.getSubpage());
            label = page.format() + " " + channel.name;
        }
        else
            label = activity.getString(R.string.title_settings);

        // The label doubles as the shortcut id, so two shortcuts for the same page and channel
        // share one id.
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(activity, label);
        builder.setActivity(new ComponentName(activity, ActivityIntro.class));
        builder.setIntents(new Intent[] { intent });
        builder.setIcon(IconCompat.createWithResource(activity.getResources(), activity.getPackageName(), R.drawable.icon_shortcut_launcher));
        // A null or empty name falls back to the label, keeping the short label non-empty.
        if (name == null || name.isEmpty())
            name = label;
        builder.setShortLabel(name);
        // build() throws when the label is empty or there is no intent.
        return builder.build();
    }

    public static String getAppVersionLabel(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With no package info the version is empty, so the result begins with the suffix or "
            // - ".
            versionName = "";
        }
        // The "-A" suffix is added only when the installer package matches this id.
        if ("com.amazon.venezia".equals(InstallerInfo.getInstallerPackage(context)))
            versionName = StringHelper.concatTwo(versionName, "-A");
        return versionName + " - " + context.getString(R.string.author);
    }

    public static AnalyticsEvent createShareItem(ChannelInfo channel, PageNumber page) {
        Bundle params = new Bundle();
        // The item id joins the channel display name and the formatted page with a slash.
        params.putString("item_id", channel.displayName() + "/" + page.format());
        return new AnalyticsEvent("share", params);
    }
}
