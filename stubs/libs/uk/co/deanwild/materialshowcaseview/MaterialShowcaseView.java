/*
 * Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView of the MaterialShowcaseView
 * library, which the registry does not serve; written from the app's calls. The library draws a
 * spotlight over a target view with a hint; this one lays a plain dimmed overlay with the hint text
 * and the dismiss text over the activity, and any tap removes it. One overlay at a time.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    public MaterialShowcaseView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setClickable(true);
        setOnClickListener(v -> hide());
    }

    private void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private CharSequence contentText;
        private CharSequence dismissText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        /**
         * Shows the hint over the activity's content, unless the activity is closing, the target
         * is not shown, or a hint is already up.
         */
        public MaterialShowcaseView show() {
            MaterialShowcaseView showcase = new MaterialShowcaseView(activity);
            ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
            if (content == null || activity.isFinishing() || (target != null && !target.isShown())) {
                return showcase;
            }
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof MaterialShowcaseView) {
                    return showcase;
                }
            }
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER);
            TextView contentView = new TextView(activity);
            contentView.setTextColor(Color.WHITE);
            contentView.setText(contentText);
            TextView dismiss = new TextView(activity);
            dismiss.setTextColor(Color.WHITE);
            dismiss.setText(dismissText);
            texts.addView(contentView);
            texts.addView(dismiss);
            showcase.addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.addView(showcase, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return showcase;
        }
    }
}
