// Stand-in for XUI's SlideBackCallBack, which no registry here serves.
package com.xuexiang.xui.widget.slideback.callback;

public interface SlideBackCallBack {
    void onSlideBack();
}
