/*
 * Shows a full-screen three-page image guide, marks the first launch as done, and leaves for
 * MainActivity by one of three exits: the skip button, a leftward fling on the last page, or a
 * quick tap on the last page. onCreate wires the pager, its adapter, the page-dot indicator and a
 * gesture detector. onTouch forwards events to the detector only while the pager is on its final
 * page, so earlier pages swipe normally. onPageSelected swaps the dot drawable to match the page.
 * Each exit starts MainActivity and then finishes this activity, so Back does not return to the
 * guide.
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.R;

/**
 * 用户引导页面
 */
public class StoryActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener,View.OnClickListener,
View.OnTouchListener{
    /**
     * Page count shared by the adapter's getCount, the size of bgIds and the last-page test in
     * onTouch. bgIds and the switch in onPageSelected are filled by hand for three pages, so
     * changing this value means changing them too.
     */
    private static final int PAGE_NUMS = 3;
    ViewPager viewPager;
    MyAdapter mAdapter;
    LayoutInflater inflater;
    ImageView pointIV;
    int[] bgIds;
    int currentPage;
    int prePosition;
    /**
     * Time of the most recent down event seen by the detector; onSingleTapUp uses it to measure
     * how long the finger stayed down.
     */
    private long lastTimeKeyDown;
    GestureDetector mGestureDetector;


    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean consume=false;
            if(e1!=null&&e2!=null){
                // Counts as an exit only when the finger travelled more than 80 pixels leftward,
                // measured as start x minus end x. For example, a fling from x=300 to x=200 gives
                // 100 and exits. A rightward fling gives a negative difference and is ignored.
                if(e1.getX()-e2.getX()>80){
                    startActivity(new Intent(StoryActivity.this,MainActivity.class));
                    finish();
                    consume=true;
                }
            }
            return consume;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            lastTimeKeyDown=System.currentTimeMillis();
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only taps released within 200 ms of the down exit. Resetting lastTimeKeyDown to 0
            // afterwards makes the difference huge for any later up without a fresh down, so that
            // up cannot exit again.
            if(System.currentTimeMillis()-lastTimeKeyDown<200){
                startActivity(new Intent(StoryActivity.this,MainActivity.class));
                finish();
                lastTimeKeyDown=0;
                return true;
            }
            return super.onSingleTapUp(e);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Clears the first_launch flag as soon as the guide opens, whichever way it is later left.
        PreferenceHelper.getInstance(this).storePref("first_launch",false);

        // Comes after requestWindowFeature, which must be called before any content is added to
        // the window.
        setContentView(R.layout.activity_story);
        inflater=LayoutInflater.from(this);
        bgIds=new int[PAGE_NUMS];
        bgIds[0]= R.drawable.story1;
        bgIds[1]= R.drawable.story2;
        bgIds[2]= R.drawable.story3;
        viewPager=(ViewPager)findViewById(R.id.pager);
        mAdapter=new MyAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(this);
        pointIV=(ImageView)findViewById(R.id.page_point);
        findViewById(R.id.skip).setOnClickListener(this);
        mGestureDetector=new GestureDetector(onGestureListener);
        // This listener sees touches before the pager does. Returning false leaves normal paging
        // untouched.
        viewPager.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //仅在最后一页由手势处理进入主页
        if (viewPager.getCurrentItem()==PAGE_NUMS-1){
            // On the last page, a fling or tap the detector consumes returns true, so the pager
            // does not also act on that event.
            return mGestureDetector.onTouchEvent(event);
        }
        return false;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(viewPager!=null){
            outState.putInt("current_page",viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.skip:
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Picks the dot image for the selected page. Any position outside 0 to 2 falls back to the
        // first dot.
        switch (position){
            case 0:pointIV.setImageResource(R.drawable.story_point1);
                break;
            case 1:pointIV.setImageResource(R.drawable.story_point2);
                break;
            case 2:pointIV.setImageResource(R.drawable.story_point3);
                break;
            default:
                pointIV.setImageResource(R.drawable.story_point1);
        }
    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_NUMS;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the page view itself, so a match is checked by identity.
            return view==o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a fresh page, and destroyItem removes it again. Inflating with a
            // null root drops the item root's layout attributes, and addView then gives the page
            // the container's default params.
            View view=inflater.inflate(R.layout.story_item,null);
            view.setBackgroundResource(bgIds[position]);
            container.addView(view);
            return view;
        }
    }

}
