// Part of the yanzhenjie SwipeRecyclerView 1.0.x stand-in: a row of a SwipeMenuRecyclerView with swipe
// menus; the content is dragged sideways over the menus behind it, settles open or closed, and a tap on
// a menu item is reported to the OnSwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends FrameLayout implements Closeable {

    private final View contentView;
    private final LinearLayout leftMenuView;
    private final LinearLayout rightMenuView;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu,
                    OnSwipeMenuItemClickListener listener) {
        super(context);
        this.contentView = contentView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftMenuView = menuView(context, leftMenu.getMenuItems(), Gravity.START, SwipeMenuRecyclerView.LEFT_DIRECTION, listener);
        rightMenuView = menuView(context, rightMenu.getMenuItems(), Gravity.END, SwipeMenuRecyclerView.RIGHT_DIRECTION, listener);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout menuView(Context context, List<SwipeMenuItem> items, int gravity, final int direction,
                                  final OnSwipeMenuItemClickListener listener) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            View itemView = items.get(i).createView(context);
            final int menuPosition = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getParent() instanceof RecyclerView) {
                        int adapterPosition = ((RecyclerView) getParent()).getChildAdapterPosition(SwipeMenuLayout.this);
                        listener.onItemClick(SwipeMenuLayout.this, adapterPosition, menuPosition, direction);
                    }
                }
            });
            menu.addView(itemView);
        }
        addView(menu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return menu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touching this row leaves another row's open menu open here. The library's
        // SwipeMenuRecyclerView closes the row opened before on a new touch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfSideways(event);
        }
        return dragging;
    }

    /** A tap still clicks the row (super); a sideways drag moves the content instead. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDragIfSideways(event)) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                float translation = startTranslation + event.getX() - downX;
                contentView.setTranslationX(Math.max(-rightMenuView.getWidth(), Math.min(leftMenuView.getWidth(), translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                dragging = false;
                // Open or closed depends only on whether the content passed half the menu width,
                // so a fast short fling closes the menu here. The library also opens a menu on
                // fling velocity.
                float now = contentView.getTranslationX();
                if (now < 0 && -now > rightMenuView.getWidth() / 2f) {
                    contentView.animate().translationX(-rightMenuView.getWidth());
                } else if (now > 0 && now > leftMenuView.getWidth() / 2f) {
                    contentView.animate().translationX(leftMenuView.getWidth());
                } else {
                    smoothCloseMenu();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void down(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        startTranslation = contentView.getTranslationX();
        dragging = false;
    }

    private boolean startDragIfSideways(MotionEvent event) {
        float dx = event.getX() - downX;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public void smoothCloseMenu() {
        contentView.animate().translationX(0);
    }
}
