/*
 * Draws integer values as a pie or a ring into an off-screen bitmap, sweeps it in clockwise frame
 * by frame, and lets a tap select a slice and report it to a listener. setData copies the values,
 * and calculateArc turns them into ArcInfo entries holding start, sweep, share and label angle,
 * indexed like the data list. onSizeChanged must run before any drawing, because it sets the
 * centre, radius, drawing rectangles and bitmap. onDraw paints into that bitmap and then copies it
 * on screen, and reload asks it to wipe the bitmap first. Touches are turned into angles and
 * looked up among the ArcInfo ranges.
 */
package com.dorrobex.uipiechart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.uipiechart.utils.LogUtil;
import com.dorrobex.uipiechart.utils.ViewUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PieView extends View {

    private Paint mArcPaint;
    private Paint titleTextPaint;
    private Paint subheadTextPaint;
    private Paint dataPaint;
    /**
     * Total of all data numbers and the denominator of every share; calculateArc rebuilds it.
     */
    private int sum;
    /**
     * Holds one ArcInfo per data item in the same order, so an index is valid in both lists. It is
     * null when there is no data, which makes onDraw and onTouchEvent do nothing.
     */
    private List<ArcInfo> positionList;
    // 旋转角度
    private float mRotate;
    private boolean mCanRotate;

    private RectF rectF;

    private RectF rectFSelect;
    /**
     * Pixels a selected slice sticks out by; in pie mode it is also the inset of the normal slices
     * from the view edge.
     */
    private int lenSelect = 10;

    private List<PieViewData> datas;

    private Random random;
    private int centerX;
    private int centerY;

    private Rect titleTextBound;
    private Rect subheadTextBound;
    private Rect dataTextBound;
    private float titleTextSize;
    private float subheadTextSize;
    private float dataTextSize;

    private int titleTextColor;
    private int subheadTextColor;
    private int dataTextColor;
    /**
     * 圆环的宽度(同时也是半径)
     */
    private float circleWidth;
    /**
     * A quarter of the smaller side after removing two selection margins, set in onSizeChanged;
     * labels sit 1.5 radii from the centre.
     */
    private float radius;
    /**
     * Degrees the sweep advances per frame; onDraw shortens it so a step stops exactly at a
     * slice's end.
     */
    private float speed;
    private float speedDefault;
    /**
     * Sweep progress in degrees. Below 360 onDraw is still animating; from 360 on, every slice is
     * drawn whole.
     */
    private int currentAngle;

    private float mPreX;
    private float mPreY;

    /*是否处理滑动*/
    private boolean mDealMove;
    /**
     * Movement in pixels from the press point past which a gesture is a drag and no longer selects
     * on release.
     */
    private int mTouchSlop;
    private String title;
    private String subhead;
    private OnPieGraphListener mListener;
    /**
     * Gap in pixels between the centre line and the title and subhead in ring mode.
     */
    private int titleLen;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean isCircle;
    /*是否执行动画*/
    private boolean isAnim;
    /**
     * Set when the data or selection changes. The bitmap keeps every arc drawn into it, so onDraw
     * must wipe it before painting the new state.
     */
    private boolean reload;
    /**
     * Off-screen buffer at view size, replaced on each size change; arcs build up in it across
     * frames.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;

    private UZModuleContext uzModuleContext;
    /**
     * Handed back to the listener together with uzModuleContext so the receiver can tell which
     * chart fired.
     */
    private int id = 1;

    public PieView(Context context,int id,UZModuleContext uzModuleContext) {
        super(context);
        this.id = id;
        this.uzModuleContext = uzModuleContext;
        init();
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // These are defaults only; circleWidth and the radius are replaced once onSizeChanged
        // knows the view size.
        currentAngle = 0;
        lenSelect = 10;

        titleTextBound = new Rect();
        subheadTextBound = new Rect();
        dataTextBound = new Rect();
        datas = new ArrayList<PieViewData>();
        random = new Random();
        titleTextSize = ViewUtils.sp2px(getContext(), 12);
        subheadTextSize = ViewUtils.sp2px(getContext(), 12);
        // Set straight in pixels, unlike the title sizes, which are converted from sp.
        dataTextSize = 30;
        titleTextColor = 0xff000000;//文本颜色
        subheadTextColor = Color.parseColor("#696969");//文本颜色
        dataTextColor = 0xff000000;//文本颜色
        circleWidth = 100;//圆环的宽度(同时也是半径)
        speed = 10;
        speedDefault = 10;
        mDealMove = false;//处理滑动
        mTouchSlop = 10;
        // 旋转角度
        mRotate = 0;
        mCanRotate = false;
        title = "";
        subhead = "";

        titleLen = 10;
        bitmapWidth = 40;
        bitmapHeight = 40;
        isCircle = true;
        isAnim = true;

        reload = false;

        //mArcPaint
        mArcPaint = new Paint();
        mArcPaint.setStrokeWidth(circleWidth);
        mArcPaint.setStyle(Paint.Style.FILL);//圆实心
        mArcPaint.setAntiAlias(true);//边缘平滑
        //titleTextPaint
        titleTextPaint = new Paint();
        titleTextPaint.setTextSize(titleTextSize);
        titleTextPaint.setAntiAlias(true);
        titleTextPaint.setColor(titleTextColor);
        //subheadTextPaint
        subheadTextPaint = new Paint();
        subheadTextPaint.setTextSize(subheadTextSize);
        subheadTextPaint.setAntiAlias(true);
        subheadTextPaint.setColor(subheadTextColor);
        //dataPaint
        dataPaint = new Paint();
        dataPaint.setStrokeWidth(2);
        dataPaint.setTextSize(dataTextSize);
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(dataTextColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a side measured AT_MOST is replaced by the 600-pixel default; EXACTLY or
        // UNSPECIFIED sides keep what super measured. For example, an AT_MOST width with an
        // EXACTLY height of 400 gives 600 × 400.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = Constant.DEFAULT_WIDTH;
        int height = Constant.DEFAULT_HEIGHT;

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, height);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // Integer arithmetic: a 600 × 600 view gives (600 - 20) / 4 = 145, so a ring later spans
        // 145 to 290 pixels from the centre.
        radius = (Math.min(getMeasuredWidth(), getMeasuredHeight()) - (lenSelect * 2)) / 4;
        circleWidth = radius;//圆环的宽度(同时也是半径)
        // setRect reads centerX, centerY and radius, so it must come after they are set.
        setRect();

        // The new bitmap drops everything drawn before, and onDraw repaints from the data.
        mBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    private void setRect(){
        // In pie mode, normal slices fill the view inset by lenSelect and a selected one uses the
        // full view, so it reaches lenSelect further. In a non-square view the pie is an oval.
        if(isCircle){
            rectF = new RectF(this.lenSelect, this.lenSelect, getMeasuredWidth() - this.lenSelect, getMeasuredHeight() - this.lenSelect);
            rectFSelect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }else{
            // In ring mode the path lies 1.5 radii out and the stroke is one radius wide, so the
            // ring spans radius to 2 × radius. With radius 145 the path is at 217.5 and the ring
            // at 145–290. When selected, the path moves to 222.5 and the stroke widens to 155,
            // giving 145–300, so only the outer edge grows.
            float strokeRadius = (radius / 2) * 3;
            rectF = new RectF(centerX - strokeRadius, centerY - strokeRadius, centerX + strokeRadius, centerY + strokeRadius);
            rectFSelect = new RectF(centerX - strokeRadius - lenSelect / 2, centerY - strokeRadius - lenSelect / 2, centerX + strokeRadius + lenSelect / 2, centerY + strokeRadius + lenSelect / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (positionList == null || positionList.size() <= 0) {
            return;
        }

        // Wipes the accumulated bitmap before redrawing after a data or selection change.
        if(reload){
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            reload = false;
        }
        for (int i = 0; i < positionList.size(); i++) {
            ArcInfo arcInfo = positionList.get(i);
            // While animating, only the slice containing currentAngle gets a wedge from
            // currentAngle, and earlier wedges stay in the bitmap, so the chart fills in step by
            // step. If currentAngle sits exactly on a boundary, both neighbours match: the earlier
            // one gets a sweep of 0 and the later one sets the speed that is used.
            if(currentAngle < 360){
                if      (currentAngle >= arcInfo.getStartAngle() && currentAngle <= (arcInfo.getStartAngle() + arcInfo.getAngle())){
                    // For example, a slice ending at 119 with currentAngle 110 draws 110–119 with
                    // speed 9, so the next frame starts exactly on the next slice.
                    if      ((arcInfo.getStartAngle() + arcInfo.getAngle() - currentAngle) > speedDefault ){
                        speed = speedDefault;
                    }else{
                        speed = arcInfo.getStartAngle() + arcInfo.getAngle() - currentAngle;
                    }

                    drawArc(mCanvas, currentAngle, speed, arcInfo.getColor(), arcInfo.isSelected());
                }
            }else{
                // Once the animation is done, every slice is redrawn whole, which also shows
                // selection changes.
                drawArc(mCanvas, arcInfo.getStartAngle(), arcInfo.getAngle(), arcInfo.getColor(), arcInfo.isSelected());
            }
        }

        // The compound assignment truncates the float speed into the int angle.
        currentAngle += speed;
        if (currentAngle < 360) {
            // Requesting another frame drives the animation; it stops once 360 is reached.
            invalidate();
        } else {
            // Labels only appear after the sweep completes, and they are redrawn on every later
            // frame.
            for (int i = 0; i < positionList.size(); i++) {
                ArcInfo arcInfo = positionList.get(i);
                drawData(mCanvas, arcInfo.getCenterAngle(), i, arcInfo.getPercent());
            }

            // Titles are drawn only in ring mode, where the centre is left empty.
            if(!isCircle){
                if (!TextUtils.isEmpty(title)) {
                    // Centring uses the bounds measured in setTitle. The title's baseline sits
                    // titleLen above the centre, and the subhead's top about titleLen below it.
                    mCanvas.drawText(title, centerX - titleTextBound.width() / 2, centerY - titleLen, titleTextPaint);
                }

                if (!TextUtils.isEmpty(subhead)) {
                    mCanvas.drawText(subhead, centerX - subheadTextBound.width() / 2, centerY + subheadTextBound.height() + titleLen, subheadTextPaint);
                }
            }
        }
        // The cached bitmap is shown once this frame's arcs, labels and title are painted into it.
        canvas.drawBitmap(mBitmap, 0, 0, null);

    }

    /**
     * 计算扇形
     **/
    private void calculateArc() {
        // No data leaves positionList null, which onDraw and onTouchEvent treat as nothing to
        // show.
        if (datas == null || datas.size() == 0) {
            positionList = null;
            return;
        }
        sum = 0;
        for (PieViewData item : datas) {
            sum += item.getNumber();
        }

        positionList = new ArrayList<ArcInfo>();
        float angle;
        int totalAngle = 0;
        float percent = 0;
        // Locale.ROOT keeps the decimal point a dot, which Float.parseFloat needs; a comma locale
        // would make parsing fail.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        for (int i = 0; i < datas.size(); i++) {
            // The share is rounded to two decimals, e.g. 1 of 3 gives 0.33.
            percent = Float.parseFloat(df.format(datas.get(i).getNumber() / (float) sum));
            // Each slice is rounded up, and the last one takes whatever is left so the total is
            // exactly 360. Values 1, 1, 1 give 0.33 each and ceil(118.8) = 119 twice, leaving 360
            // - 238 = 122 for the last.
            if (i == datas.size() - 1) {
                angle = 360 - totalAngle;
            } else {
                angle = (float) Math.ceil(360 * percent);
            }

            ArcInfo arcInfo = new ArcInfo();
            // Start angles use the Canvas convention: 0 at three o'clock, growing clockwise.
            arcInfo.setStartAngle(totalAngle);
            arcInfo.setAngle(angle);
            arcInfo.setPercent(percent);
            LogUtil.logi("percent = " + percent);
            arcInfo.setColor(datas.get(i).getColor());
            totalAngle += angle;
            // The middle of the slice plus 90 converts to the 12-o'clock-based angle that
            // calculateCenterByDegree expects. A slice from 0 to 119 gets 119 + 90 - 59.5 = 149.5,
            // which places its label below right of the centre, where the slice is.
            arcInfo.setCenterAngle(totalAngle + 90 - angle / 2);
            positionList.add(arcInfo);
        }
    }

    private float[] calculateCenterByDegree(float degree) {
        // Degree 0 points straight up and grows clockwise. x uses the sine, and y subtracts the
        // cosine because screen y grows downward. Degree 90 gives (centerX + 1.5 × radius,
        // centerY).
        float positionX = (float) (Math.sin(Math.toRadians(degree)) * radius * 1.5);
        float positionY = (float) (Math.cos(Math.toRadians(degree)) * radius * 1.5);
        positionX = centerX + positionX;
        positionY = centerY - positionY;
        return new float[]{positionX, positionY};
    }

    /**
     * 绘制图块状态
     */
    private void drawData(Canvas canvas, float centerAngle, int i, float percent) {
        float positionX = calculateCenterByDegree(centerAngle)[0];
        float positionY = calculateCenterByDegree(centerAngle)[1];
        // A name, when present, is shown instead of the percentage; either text is centred on the
        // label point.
        if(datas.get(i).getName()!=null){
            dataPaint.getTextBounds(datas.get(i).getName(), 0, datas.get(i).getName().length(), dataTextBound);
            canvas.drawText(datas.get(i).getName(), positionX - dataTextBound.width() / 2, positionY + dataTextBound.height() / 2, dataPaint);
        }else{
            // With no name, the share is shown as a whole percent: 0.33 becomes 33%.
            String text = Math.round(percent * 100) + "%";
            dataPaint.getTextBounds(text, 0, text.length(), dataTextBound);
            canvas.drawText(text, positionX - dataTextBound.width() / 2, positionY+ dataTextBound.height() / 2, dataPaint);//文本位置调整
        }

        if(datas.get(i).getBitmap()!=null){
            Bitmap icon = datas.get(i).getBitmap();

            // The whole icon is scaled into the fixed bitmapWidth × bitmapHeight box, whatever its
            // own size.
            Rect src = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = icon.getWidth();
            src.bottom = icon.getHeight();
            // 把bitmap画到屏幕上什么位置
            RectF dst = new RectF();
            // The bitmapWidth × bitmapHeight icon is centred horizontally on the label point. Its
            // bottom sits one text height above that point.
            dst.left = positionX - bitmapWidth / 2;
            dst.top = positionY - bitmapHeight - dataTextBound.height();
            dst.right = positionX + bitmapWidth / 2;
            dst.bottom = positionY - dataTextBound.height();

            canvas.drawBitmap(icon, src, dst, null);
        }
    }

    /**
     * @param canvas
     * @param startAngle 开始的角度
     * @param angle      扫过的角度
     * @param color      填充色
     */
    private void drawArc(Canvas canvas, float startAngle, float angle,
                         int color, boolean isSelected) {
        mArcPaint.setColor(color);
        // Half a degree of overlap hides hairline gaps between adjacent wedges, while a zero sweep
        // is left at zero so nothing is drawn.
        if (angle != 0) {
            angle = angle + 0.5f;// 防止精度丢失
        }
        // useCenter is isCircle, so pie wedges join the centre while ring arcs do not. In pie mode
        // the fill ignores stroke width and the larger rectFSelect pushes a selected wedge out; in
        // ring mode the wider stroke does it.
        if (isSelected) {
            mArcPaint.setStrokeWidth(circleWidth + lenSelect);
            canvas.drawArc(rectFSelect, startAngle, angle, isCircle,
                    mArcPaint);
        } else {
            mArcPaint.setStrokeWidth(circleWidth);
            canvas.drawArc(rectF, startAngle, angle, isCircle,
                    mArcPaint);
        }

    }

    private int randomColor() {
        int r = random.nextInt(256);
        int g = random.nextInt(256);
        int b = random.nextInt(256);
        return Color.rgb(r, g, b);
    }

    public void setAnim(boolean isAnim) {
        // Turning animation off sets currentAngle to 360 so onDraw draws whole slices at once;
        // setData only restarts the sweep when animation is on.
        this.isAnim = isAnim;
        if(isAnim){
            currentAngle = 0;
        }else{
            currentAngle = 360;
        }
    }

    public void setData(List<PieViewData> datas) {
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not reach it, though the PieViewData objects are shared.
        this.datas.clear();
        this.datas.addAll(datas);
        calculateArc();
        reload = true;
        if(isAnim){
            currentAngle = 0;
        }
        invalidate();
    }

    public void setTitle(String title, String subhead) {
        this.title = title;
        this.subhead = subhead;

        // Bounds are measured here because onDraw centres the text with them; an empty string is
        // simply not drawn.
        if (!TextUtils.isEmpty(title)) {
            titleTextPaint.getTextBounds(title, 0, title.length(), titleTextBound);
        }

        if (!TextUtils.isEmpty(subhead)) {
            subheadTextPaint.getTextBounds(subhead, 0, subhead.length(), subheadTextBound);
        }

        invalidate();
    }

    public void setTitleColor(int titleColor) {
        this.titleTextColor = titleColor;
        titleTextPaint.setColor(titleTextColor);
        invalidate();
    }

    public void setTitleSize( float titleSize) {
        this.titleTextSize = titleSize;
        titleTextPaint.setTextSize(titleTextSize);
        invalidate();
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subheadTextColor = subTitleColor;
        subheadTextPaint.setColor(subheadTextColor);
        invalidate();
    }

    public void setSubTitleSize( float subTitleSize) {
        this.subheadTextSize = subTitleSize;
        subheadTextPaint.setTextSize(subheadTextSize);
        invalidate();
    }

    public void setSelectListener(OnPieGraphListener mListener) {
        this.mListener = mListener;
    }

    public void setCircle(boolean isCircle){
        this.isCircle = isCircle;
        // Fill gives solid wedges, and stroke gives a ring whose width is circleWidth.
        if(isCircle){
            mArcPaint.setStyle(Paint.Style.FILL);//圆实心
        }else{
            mArcPaint.setStyle(Paint.Style.STROKE);//圆环
        }
        // Before the first size change the centre and radius are still 0, but onSizeChanged calls
        // setRect again.
        setRect();
    }

    /**
     * 判断点是否在圆内。
     *
     * @param x
     * @param y
     * @return true 是，false 否。
     */
    private boolean inCircle(float x, float y) {
        // Compares the distance from the centre with half the smaller side, so in ring mode a
        // touch in the empty middle still counts as inside. In a 600 × 600 view that means
        // anything within 300 pixels.
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2)
                + Math.pow(y - getHeight() / 2, 2)) < (Math.min(
                getMeasuredWidth(), getMeasuredHeight())) / 2;
    }

    /**
     * touch位置相对控件中心的角度
     */
    private int action2Angle(float x, float y) {
        // Returns degrees in the Canvas convention, 0 at three o'clock and clockwise, so the
        // result can be compared with slice ranges. Each branch takes an arctangent in 0–90 and
        // adds its quadrant's offset. The branches are separate ifs, so on an axis a later one
        // overwrites: a point straight right of the centre gets 360, not 0, which still falls in
        // the last slice because slices end at 360.
        int angle = 0;
        if (x >= getMeasuredWidth() / 2 && y >= getMeasuredHeight() / 2) { // 第四象限
            angle = (int) (Math.atan((y - getMeasuredHeight() / 2)
                    / (x - getMeasuredWidth() / 2)) * 180 / Math.PI);
        }
        if (x <= getMeasuredWidth() / 2 && y >= getMeasuredHeight() / 2) {// 第三象限
            angle = (int) (Math.atan((getMeasuredWidth() / 2 - x)
                    / (y - getMeasuredHeight() / 2)) * 180 / Math.PI + 90);
        }
        if (x <= getMeasuredWidth() / 2 && y <= getMeasuredHeight() / 2) {// 第二象限
            angle = (int) (Math.atan((getMeasuredHeight() / 2 - y)
                    / (getMeasuredWidth() / 2 - x)) * 180 / Math.PI + 180);
        }
        if (x >= getMeasuredWidth() / 2 && y <= getMeasuredHeight() / 2) {// 第一象限
            angle = (int) (Math.atan((x - getMeasuredWidth() / 2)
                    / (getMeasuredHeight() / 2 - y)) * 180 / Math.PI + 270);
        }
        return angle;
    }

    /**
     * 获取角度所属的标识
     */
    private int getHolderPositionByAngle(int angle) {
        // Finds the first slice whose range, both ends included, holds the angle, so on a shared
        // boundary the earlier slice wins; it returns -1 if none matches.
        if (positionList == null || positionList.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < positionList.size(); i++) {
            ArcInfo arc = positionList.get(i);
            if (arc.getStartAngle() <= angle
                    && (arc.getStartAngle() + arc.getAngle()) >= angle) {
                return i;
            }
        }
        return -1;
    }

    private void setSelect(int position) {
        // Toggles the given slice and clears all others, so at most one is selected. Passing -1
        // clears them all, and a second tap on a selected slice deselects it.
        for (int i = 0; i < positionList.size(); i++) {
            if (i == position) {
                positionList.get(i).setSelected(
                        !positionList.get(i).isSelected());
            } else {
                positionList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without data leaves the gesture to other views.
        if (positionList == null || positionList.size() <= 0) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        // A press outside the circle clears any selection and returns false, so the rest of that
        // gesture is not delivered here.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !inCircle(x, y)) {
            setSelect(-1);
            reload = true;
            invalidate();
            return false;
        }

        int position = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start point for measuring whether the finger moved past the slop.
                mPreX = event.getX();
                mPreY = event.getY();
                mDealMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the circle while moving resets the drag flag and declines the event.
                if (!inCircle(x, y)) {
                    mDealMove = false;
                    return false;
                }
                float dx = x - mPreX;
                float dy = y - mPreY;
                // Once the finger moves past the slop, the gesture counts as a drag and the
                // release will not select.
                if (!mDealMove && (Math.sqrt(dx * dx + dy * dy)) >= mTouchSlop) {
                    mDealMove = true;
                }
                if (!mCanRotate) {
                    break;
                }
                if ((Math.sqrt(dx * dx + dy * dy)) >= mTouchSlop) {
                    mRotate += action2Angle(x, y) - action2Angle(mPreX, mPreY);
                    mPreX = x;
                    mPreY = y;
                    invalidate();

                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a tap, not a drag, changes the selection.
                if (!mDealMove) {
                    if (!inCircle(x, y)) {
                        // position is still -1 here, so a release outside the circle clears the
                        // selection.
                        setSelect(position);
                    } else {
                        position = getHolderPositionByAngle(action2Angle(x, y));
                        setSelect(position);
                        if (null != mListener) {

                            // The selected slice is looked up after toggling, so tapping the
                            // already selected slice deselects it and reports onNoPieSelect.
                            int index = findSelectHolder();
                            if (index >= 0) {
                                PieViewData pie = datas.get(index);
                                ArcInfo arcInfo = positionList.get(index);
                                // index is valid in datas too, because positionList is built in
                                // the same order.
                                mListener.onPieSelect(pie, arcInfo.getPercent(), index,id,uzModuleContext);
                            } else {
                                mListener.onNoPieSelect(id,uzModuleContext);
                            }
                        }
                    }
                    // Wiping and redrawing shows the new selection; with the sweep finished, every
                    // slice is drawn whole.
                    reload = true;
                    invalidate();
                }
                break;
        }

        // Consuming the event keeps the following moves and the release coming to this view.
        return true;

    }

    private int findSelectHolder() {
        // setSelect keeps at most one slice selected, so the first match is the only one.
        if (positionList == null || positionList.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < positionList.size(); i++) {
            if (positionList.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One value of the chart: number is its weight in the total, color its fill, name a label
     * shown instead of the percentage, and bitmap an icon drawn above the label.
     */
    public static class PieViewData {
        public int getNameSize() {
			return nameSize;
		}

		public void setNameSize(int nameSize) {
			this.nameSize = nameSize;
		}

		public int getNameColor() {
			return nameColor;
		}

		public void setNameColor(int nameColor) {
			this.nameColor = nameColor;
		}

		/**
		 * Defaults are a black fill and a weight of 0.
		 */
		private int color = 0xFF000000;
        private int number = 0;
        private String name = null;
        private int nameSize = 12;
        private int nameColor = 0xFF000000;
        private Bitmap bitmap;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * percentage is the share rounded to two decimals by calculateArc, and index is the item's
     * position in the list given to setData.
     */
    public interface OnPieGraphListener {
        /**
         * @param data
         * @param percentage 占比
         */
        void onPieSelect(PieViewData data, float percentage, int index,int id, UZModuleContext uzModuleContext);

        /**
         * 没有选中任何选项
         */
        void onNoPieSelect(int id, UZModuleContext uzModuleContext);
    }

    /**
     * Layout of one slice as computed by calculateArc. startAngle and angle are in Canvas degrees,
     * 0 at three o'clock, while centerAngle is shifted by 90 for calculateCenterByDegree.
     */
    class ArcInfo {
        /**
         * 与y轴正反方向的角度
         */
        float centerAngle;
        /**
         * 起始角度
         */
        float startAngle;
        /**
         * 扫过的角度
         */
        float angle;
        /**
         * 占比
         */
        float percent;
        /**
         * 颜色
         */
        int color;
        /**
         * 是否已被选中
         */
        boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        float getCenterAngle() {
            return centerAngle;
        }

        void setCenterAngle(float angle) {
            centerAngle = angle;
        }

        float getStartAngle() {
            return startAngle;
        }

        void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        float getAngle() {
            return angle;
        }

        void setAngle(float angle) {
            this.angle = angle;
        }

        float getPercent() {
            return percent;
        }

        void setPercent(float percent) {
            this.percent = percent;
        }

        int getColor() {
            return color;
        }

        void setColor(int color) {
            this.color = color;
        }

    }
}
