/*
 * A Fragment base that is also a View.OnTouchListener and holds a phone TextView field for
 * subclasses to bind.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class BaseFragment extends Fragment implements View.OnTouchListener {

    protected TextView customerServicePhone;        // 客服电话

    /**
     * 消费触摸事件，不让点击穿透到下层界面
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
