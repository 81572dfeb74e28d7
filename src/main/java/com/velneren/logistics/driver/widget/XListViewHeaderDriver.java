/*
 * A pull-to-refresh header whose visible height is set by the caller and whose arrow, loading
 * image and hint text follow three states. Its content is inflated into mContainer, which is added
 * with zero height and bottom gravity, so setVisiableHeight reveals it from the bottom edge as the
 * list is pulled. setState swaps the arrow for the loading image when refreshing and picks the
 * hint text, ignoring a call for the state already shown.
 */
package com.velneren.logistics.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneren.logistics.driver.R;

public class XListViewHeaderDriver extends LinearLayout {
    
    private LinearLayout mContainer;
    
    public final static int STATE_NORMAL = 0;  
    public final static int STATE_READY = 1;  
    public final static int STATE_REFRESHING = 2;  
    private int mState = STATE_NORMAL;

    private TextView mHintTextView;
    private ImageView mArrowImageView,mLoadingView;

    private Animation loadingAnim;


    public XListViewHeaderDriver(Context context) {
        super(context);
        initView(context);
    }
    
    public XListViewHeaderDriver(Context context, AttributeSet attrs) {  
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {  
        // Zero height keeps the header hidden until setVisiableHeight gives it room.
        LayoutParams lp = new LayoutParams(  
                LayoutParams.MATCH_PARENT, 0); 
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header_driver, null);  
        addView(mContainer, lp);  
        // Bottom gravity keeps the content pinned to the lower edge while the height grows.
        setGravity(Gravity.BOTTOM);

        // These lookups search this view's children, which include mContainer's views once it is
        // added.
        mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
        mLoadingView = (ImageView)findViewById(R.id.xlistview_header_loading);
    }
    
    public void setState(int state) {  
        // Returning early stops a repeated state from resetting the text and icons.
        if (state == mState) return ;  
          
        // INVISIBLE, not GONE, keeps the hidden icon's space so the hint text does not shift.
        if (state == STATE_REFRESHING) {	// 显示进度
        	mArrowImageView.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        } else {	// 显示箭头
        	mArrowImageView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        
        switch(state){  
        case STATE_NORMAL:
        	mHintTextView.setText(R.string.xlistview_header_hint_normal);
            break;  
        case STATE_READY:  
            if (mState != STATE_READY) {

        		mHintTextView.setText(R.string.xlistview_header_hint_ready);
            }  
            break;  
        case STATE_REFRESHING:
    		mHintTextView.setText(R.string.xlistview_header_hint_loading);
        default:
        }
          
        // Stored last, so the next call compares against the state now shown.
        mState = state;  
    }
    
    public void setVisiableHeight(int height) {  
        // Negative heights are clamped, for example -15 becomes 0 and the header is hidden.
        if (height < 0)  
            height = 0;  
        LayoutParams lp = (LayoutParams)mContainer.getLayoutParams();  
        lp.height = height;  
        mContainer.setLayoutParams(lp);  
    }  
      
    public int getVisiableHeight() {  
        // This is the height from the last layout pass, so it can lag a height just set until
        // layout runs again.
        return mContainer.getHeight();  
    }


}
