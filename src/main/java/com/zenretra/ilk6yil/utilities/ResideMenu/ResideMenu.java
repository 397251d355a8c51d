package com.zenretra.ilk6yil.utilities.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu laid over the activity. Each side has its own layout, whose
 * layout_left_menu / layout_right_menu container receives the items. While a side is open the
 * activity's content shrinks to the scale value and a tap beside the menu closes it; a swipe
 * away from the open side closes it too unless that direction is disabled.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final View leftMenuView, rightMenuView;
    private final List<Integer> disabledSwipeDirections = new ArrayList<>();
    private View content;
    private float scaleValue = 0.5f;
    private float downX;

    public ResideMenu(Activity activity, int leftMenuLayout, int rightMenuLayout) {
        super(activity);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        leftMenuView = inflater.inflate(leftMenuLayout, this, false);
        rightMenuView = inflater.inflate(rightMenuLayout, this, false);
        ((LayoutParams) leftMenuView.getLayoutParams()).gravity = Gravity.LEFT;
        ((LayoutParams) rightMenuView.getLayoutParams()).gravity = Gravity.RIGHT;
        addView(leftMenuView);
        addView(rightMenuView);
        // Taps on a menu stay there; taps beside it close the menu.
        leftMenuView.setClickable(true);
        rightMenuView.setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    public void attachToActivity(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getRightMenuView() {
        return rightMenuView;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        View menu = direction == DIRECTION_LEFT ? leftMenuView : rightMenuView;
        ((LinearLayout) menu.findViewById(direction == DIRECTION_LEFT
                ? R.id.layout_left_menu : R.id.layout_right_menu)).addView(item);
    }

    public void openMenu(int direction) {
        leftMenuView.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
        rightMenuView.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        bringToFront();
        if (content != null) {
            // The content shrinks towards the side away from the menu.
            content.setPivotX(direction == DIRECTION_RIGHT ? 0 : content.getWidth());
            content.setPivotY(content.getHeight() / 2f);
            content.setScaleX(scaleValue);
            content.setScaleY(scaleValue);
        }
    }

    public void closeMenu() {
        setVisibility(GONE);
        if (content != null) {
            content.setScaleX(1);
            content.setScaleY(1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            int direction = rightMenuView.getVisibility() == VISIBLE ? DIRECTION_RIGHT : DIRECTION_LEFT;
            float moved = (ev.getX() - downX) * (direction == DIRECTION_RIGHT ? 1 : -1);
            if (moved > getWidth() / 4f && !disabledSwipeDirections.contains(direction)) {
                closeMenu();
                return true;
            }
        }
        return false;
    }
}
