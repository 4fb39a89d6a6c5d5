/*
 * Relays a button click in a WebView JavaScript dialog: the JsResult, the dialog and the button
 * index go to wa.a for code 0, wa.b for code 1 and wa.c for any other code.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.wa;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final JsResult result;

    public JsResultClickListener(JsResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                wa.a(this.result, dialog, which);
                break;
            case 1:
                wa.b(this.result, dialog, which);
                break;
            default:
                wa.c(this.result, dialog, which);
                break;
        }
    }

}
