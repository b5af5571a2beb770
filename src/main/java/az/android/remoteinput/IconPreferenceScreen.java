/*
 * Shows a preference row with an icon read from the az_icon attribute. The constructor loads the
 * drawable once, onBindView copies it into the layout's icon view on each bind, and setIcon
 * replaces it and calls notifyChanged so the row is rebound.
 */
package az.android.remoteinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceScreen extends Preference
{

    private Drawable mIcon;

    public IconPreferenceScreen(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

    }

    public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_icon);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPreferenceScreen, defStyle, 0);
        // Null when the attribute is absent; onBindView then leaves the icon view as the layout
        // defines it.
        mIcon = a.getDrawable(R.styleable.IconPreferenceScreen_az_icon);
        a.recycle();

    }

    @Override
    public void onBindView(View view)
    {
        super.onBindView(view);
        ImageView imageView = view.findViewById(R.id.icon);
        if ((imageView != null) && (mIcon != null))
        {
            imageView.setImageDrawable(mIcon);
        }
    }

    @Override
    public void setIcon(Drawable icon)
    {
        // Only an actual change notifies, so setting the same drawable again causes no rebind.
        if ((icon == null && mIcon != null) || (icon != null && !icon.equals(mIcon)))
        {
            mIcon = icon;
            notifyChanged();
        }
    }

    @Override
    public Drawable getIcon()
    {
        return this.mIcon;
    }
}
