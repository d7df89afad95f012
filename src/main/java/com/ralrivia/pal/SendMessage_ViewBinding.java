/*
 * Connects SendMessage to its layout for Butter Knife. It sets sendmsgto, wires the send button to
 * onclickup and the user-select view to onclickuser, and keeps both views so unbind can remove
 * their listeners.
 */
package com.ralrivia.pal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendMessage_ViewBinding implements Unbinder {
    private SendMessage target;

    private View view2131296326;

    private View view2131296696;

    @UiThread
    public SendMessage_ViewBinding(SendMessage target) {
        // Uses the window's decor view, so it must run after setContentView, as
        // SendMessage.onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendMessage_ViewBinding(final SendMessage target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequired lookups throw if the ID is missing from the layout.
        target.sendmsgto = Utils.findRequiredViewAsType(source, R.id.sendto, "field 'sendmsgto'", TextView.class);
        view = Utils.findRequiredView(source, R.id.buttonUpstreamEcho, "method 'onclickup'");
        view2131296326 = view;
        // DebouncingOnClickListener ignores a repeat tap that comes before the previous click is
        // handled, so a quick double tap does not call onclickup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickup();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_select, "method 'onclickuser'");
        view2131296696 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickuser();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendMessage target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendmsgto = null;

        view2131296326.setOnClickListener(null);
        view2131296326 = null;
        view2131296696.setOnClickListener(null);
        view2131296696 = null;
    }
}
