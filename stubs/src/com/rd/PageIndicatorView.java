// STAND-IN for PageIndicatorView (com.rd.PageIndicatorView), written for this project from the app's calls
// only; not the library's code. A small working View: one dot per page, drawn with Paint in onDraw, the
// selected page's dot in another colour. Members the app calls: count (getCount/setCount) and selection
// (getSelection/setSelection).
// The page count comes from, in this order: setCount; a "piv_count" attribute in the layout (read by name, so
// it works once the app declares that attribute); else the adapter count of the first ViewPager in the same
// window (the walkthrough sets no count). Optional attributes read by name: piv_select, piv_selectedColor,
// piv_unselectedColor.
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {

    private static final int COUNT_NOT_SET = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count = COUNT_NOT_SET;
    private int selection;
    private int selectedColor;
    private int unselectedColor = Color.parseColor("#CCCCCC");

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 4f * density;
        spacing = 8f * density;
        selectedColor = themeAccentColor(context);
        paint.setStyle(Paint.Style.FILL);
        if (attrs != null) {
            readAttributes(attrs);
        }
    }

    public int getCount() {
        if (count != COUNT_NOT_SET) {
            return count;
        }
        ViewPager pager = findViewPager(getRootView());
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = Math.max(0, selection);
        if (count == COUNT_NOT_SET) {
            requestLayout(); // the pager's page count may have changed since the last layout
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = getCount();
        float dotsWidth = dots <= 0 ? 0f : dots * 2f * radius + (dots - 1) * spacing;
        int width = (int) Math.ceil(dotsWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2f * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dots = getCount();
        if (dots <= 0) {
            return;
        }
        int selected = Math.min(selection, dots - 1);
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dotsWidth = dots * 2f * radius + (dots - 1) * spacing;
        float x = getPaddingLeft() + (innerWidth - dotsWidth) / 2f + radius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < dots; i++) {
            paint.setColor(i == selected ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2f * radius + spacing;
        }
    }

    private void readAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("piv_count".equals(name)) {
                count = Math.max(0, attrs.getAttributeIntValue(i, 0));
            } else if ("piv_select".equals(name)) {
                selection = Math.max(0, attrs.getAttributeIntValue(i, 0));
            } else if ("piv_selectedColor".equals(name)) {
                selectedColor = colorAttribute(attrs, i, selectedColor);
            } else if ("piv_unselectedColor".equals(name)) {
                unselectedColor = colorAttribute(attrs, i, unselectedColor);
            }
        }
    }

    private int colorAttribute(AttributeSet attrs, int index, int fallback) {
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            return getResources().getColor(resId, getContext().getTheme());
        }
        return attrs.getAttributeIntValue(index, fallback);
    }

    private static int themeAccentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        try {
            return a.getColor(0, Color.parseColor("#3F51B5"));
        } finally {
            a.recycle();
        }
    }

    private static ViewPager findViewPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findViewPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
