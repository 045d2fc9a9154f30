package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.LogUtil;
import com.dortezo.hotel.widget.DayOfMonthCursor;

import java.util.Calendar;

public class DateSelectActivity extends BaseActivity {

    private String TIME_ZONE = "GMT+8";

    private MonthView monthView;
    private Button prev_btn;
    private Button next_btn;
    private TextView date;

    private TextView checkInDate;
    private TextView checkOutDate;

    private int millisOfDay = 24 * 60 * 60 * 1000;

    private Time currentTime;
    private long checkinDays;
    private long checkOutDays;
    private Time checkInTime;
    private Time checkOutTime;

    private Calendar mCal;

    private long startTime;
    private long endTime;
    private long enableStartTime;
    private long enableEndTime;

    private boolean isSelectChkInDate = true;

    private float textSize;
    private float stSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_select_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        findViewById(R.id.title).setVisibility(View.GONE);

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
                dm);
        stSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        float margin = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        width -= margin;

        findViewById(R.id.cancel_btn).setOnClickListener(cancelListener);
        findViewById(R.id.ok_btn).setOnClickListener(confirmListener);

        LinearLayout weekLayout = (LinearLayout) findViewById(R.id.week_layout);
        date = (TextView) findViewById(R.id.date);

        prev_btn = (Button) findViewById(R.id.prev_btn);
        next_btn = (Button) findViewById(R.id.next_btn);

        prev_btn.setOnClickListener(prevMonthListener);
        next_btn.setOnClickListener(nextMonthListener);

        checkInDate = (TextView) findViewById(R.id.checkin_date);
        checkOutDate = (TextView) findViewById(R.id.checkout_date);
        checkInDate.getPaint().setFakeBoldText(true);
        checkOutDate.getPaint().setFakeBoldText(true);

        checkInDate.setOnClickListener(listener);
        checkOutDate.setOnClickListener(listener);

        String[] weekDays = getResources().getStringArray(R.array.week_days);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(this);
            tv.setTextAppearance(this, R.style.text_10_white);
            tv.setText(weekDays[i]);
            tv.setGravity(Gravity.CENTER);
            weekLayout.addView(tv, width / 7, LayoutParams.WRAP_CONTENT);
        }

        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.date_layout);

        checkInTime = new Time(TIME_ZONE);
        Calendar cal = pageCache.getCheckInDate();
        checkInTime.set(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

        checkinDays = checkInTime.toMillis(true) / millisOfDay;

        checkOutTime = new Time(TIME_ZONE);
        cal = pageCache.getCheckOutDate();
        checkOutTime.set(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH),cal.get(Calendar.YEAR));

        checkOutDays = checkOutTime.toMillis(true) / millisOfDay;

        checkInDate.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()));
        checkOutDate.setText(DateUtil.formatMMDD(pageCache.getCheckOutDate()));

        currentTime = new Time(TIME_ZONE);
        currentTime.setToNow();

        mCal = Calendar.getInstance();
        mCal.add(Calendar.DATE, 1);

        enableStartTime = day(mCal);
        startTime = enableStartTime;

        mCal = Calendar.getInstance();
        if (isSelectChkInDate) {
            mCal.add(Calendar.DATE, 29);
        } else {
            mCal.add(Calendar.DATE, 30);
        }

        enableEndTime = day(mCal);
        endTime = enableEndTime;

        monthView = new MonthView(this, width);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, (width / 7 + 8) * 6 + 7);
        params.setMargins((int) margin / 2 + 1, 0, (int) margin / 2 + 1, 0);
        dateLayout.addView(monthView, params);
        
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("日期选择");  
        getSupportActionBar().setIcon(R.drawable.ic_bed); 
    }
    
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 0, 1, R.string.ok).setIcon(R.drawable.ic_action_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case 0:
			confirm();
		default:
			break;
		}
        return super.onOptionsItemSelected(item);
    }

    private OnClickListener prevMonthListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            monthView.drawPrevMonth();
        }
    };

    private OnClickListener nextMonthListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            monthView.drawNextMonth();
        }
    };

    private OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private OnClickListener confirmListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            confirm();
        }
    };

    private void confirm() {
        PageDataCache pdc = pageCache;
        int outDays = (int) (checkOutTime.toMillis(true) / millisOfDay);
        int inDays = (int) (checkInTime.toMillis(true) / millisOfDay);
        int days = outDays - inDays;
        if ((checkInTime.year == pdc.getCheckInDate().get(Calendar.YEAR)
                && checkInTime.month == pdc.getCheckInDate().get(
                        Calendar.MONTH)
                && checkInTime.monthDay == pdc
                .getCheckInDate().get(Calendar.DATE) && days == pdc
                    .getCheckDays())) {
            finish();
        } else {
            Calendar calChkin = Calendar.getInstance();
            calChkin.set(checkInTime.year, checkInTime.month,
                    checkInTime.monthDay);

            Calendar calChkout = Calendar.getInstance();
            calChkout.set(checkOutTime.year, checkOutTime.month,
                    checkOutTime.monthDay);

            pdc.setCheckInDate(calChkin);
            pdc.setCheckOutDate(calChkout);
            pdc.setCheckDays(days);
            
            finish();

            PageDataCache.OnCheckDateChangedLinstener listener = pdc
                    .getOnCheckDateChangedLinstener();
            if (listener != null) {
                listener.onCheckDateChanged();
            }
        }
    }

    // day number of a date as the calendar cells count it
    private long day(Calendar c) {
        Time t = new Time(TIME_ZONE);
        t.set(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
        return t.toMillis(true) / millisOfDay;
    }

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.checkin_date) {
                if (!isSelectChkInDate) {
                    checkInDate.setTextColor(0xff85340d);
                    checkOutDate.setTextColor(0xffE1E1E1);
                    checkInDate.setBackgroundResource(R.drawable.bg_date_selected);
                    checkOutDate.setBackgroundResource(R.drawable.bg_text_date);
                    startTime = enableStartTime;
                    endTime = enableEndTime - 1;
                    monthView.setDate(checkInTime.year, checkInTime.month);
                    isSelectChkInDate = true;
                }
            } else {
                if (isSelectChkInDate) {
                    checkOutDate.setTextColor(0xff85340d);
                    checkInDate.setTextColor(0xffE1E1E1);
                    checkOutDate.setBackgroundResource(R.drawable.bg_date_selected);
                    checkInDate.setBackgroundResource(R.drawable.bg_text_date);
                    
                    LogUtil.i("----checkInTime--", checkInTime.year + "---" + checkInTime.month + "---" + checkInTime.monthDay);

                    startTime = checkInTime.toMillis(true) / millisOfDay + 1;
                    mCal.set(checkInTime.year, checkInTime.month, checkInTime.monthDay);
                    mCal.add(Calendar.DATE, 7);

                    endTime = day(mCal);

                    if (endTime > enableEndTime) {
                        endTime = enableEndTime;
                    }
                    monthView.setDate(checkOutTime.year, checkOutTime.month);
                    isSelectChkInDate = false;
                }
            }
        }
    };

    private class MonthView extends View implements OnGestureListener {

        private static final int MONTH_DAY_GAP = 1;

        private Paint mPaint = new Paint();
        private Paint textPaint = new Paint();
        private Paint fPaint = new Paint();
        private Bitmap mBitmap;
        private Bitmap todayBg;
        private Bitmap selectedBg;
        private Canvas mCanvas;
        private Rect mBitmapRect = new Rect();
        private boolean mRedrawScreen = true;
        private int cellWidth;
        private int cellHeight;
        private int width;
        private int height;
        private int mBorder;

        private GestureDetector gestureDetector = new GestureDetector(
                DateSelectActivity.this, this);

        private Calendar mCalendar = Calendar.getInstance();
        private Time mViewCalendar = new Time(TIME_ZONE);
        private DayOfMonthCursor mCursor;
        private long selectTime;

        /* Julian day of the first day of the current month */
        private int mFirstJulianDay;

        public MonthView(Context context, int width) {
            super(context);

            long now = System.currentTimeMillis();
            mViewCalendar.set(now);
            mViewCalendar.monthDay = 1;
            long millis = mViewCalendar.normalize(true);
            mFirstJulianDay = Time.getJulianDay(millis, mViewCalendar.gmtoff);
            
            mCursor = new DayOfMonthCursor(checkInTime.year, checkInTime.month, checkInTime.monthDay, 1);
            
            mPaint.setColor(0xffa3a6af);
            mPaint.setAntiAlias(false);
            mPaint.setStrokeWidth(1);

            textPaint.setColor(0xff000000);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(true);

            fPaint.setColor(0xffb51408);
            fPaint.setAntiAlias(true);
            fPaint.setTextSize(stSize);
            fPaint.setFakeBoldText(true);

            todayBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_today);

            selectedBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_circle);
            int picWidth = selectedBg.getWidth();
            int picHeight = selectedBg.getHeight();
            cellWidth = (width - 8) / 7;
            cellHeight = cellWidth + 8;
            mBorder = (width - (cellWidth * 7)) / 2;
            // 设置想要的大小
            float scaleWidth = (float) (cellWidth - 2) / picWidth;
            float scaleHeight = (float) (cellHeight - 2) / picHeight;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            selectedBg = Bitmap.createBitmap(selectedBg, 0, 0, picWidth,
                    picHeight, matrix, true);

            setTitle();
        }

        private void setTitle() {
            int mMonth = mCursor.getMonth();
            String month = mMonth + 1 < 10 ? "0"
                    + (mMonth + 1) : Integer.toString(mMonth + 1);
            date.setText(mCursor.getYear() + "年" + month + "月");
        }

        public void setDate(int year, int month) {
            if (year == mCursor.getYear()) {
                if (month > mCursor.getMonth()) {
                    mCursor.nextMonth();
                } else if (month < mCursor.getMonth()) {
                    mCursor.previousMonth();
                }
            } else if (year > mCursor.getYear()) {
                mCursor.nextMonth();
            } else if (year < mCursor.getYear()) {
                mCursor.previousMonth();
            }

            setTitle();
            mRedrawScreen = true;
            invalidate();
        }

        public void drawPrevMonth() {
            mCursor.previousMonth();
            setTitle();
            mRedrawScreen = true;
            invalidate();
        }

        public void drawNextMonth() {
            mCursor.nextMonth();
            setTitle();
            mRedrawScreen = true;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mRedrawScreen) {
                if (mCanvas == null) {
                    width = getWidth();
                    height = getHeight();
                    if (mBitmap == null || mBitmap.isRecycled()
                            || mBitmap.getHeight() != height
                            || mBitmap.getWidth() != width) {
                        if (mBitmap != null) {
                            mBitmap.recycle();
                        }
                        mBitmap = Bitmap.createBitmap(width, height,
                                Bitmap.Config.ARGB_8888);
                        mCanvas = new Canvas(mBitmap);
                    }
                    mBitmapRect.left = 0;
                    mBitmapRect.right = width;
                    mBitmapRect.top = 0;
                    mBitmapRect.bottom = height;
                }
                if (mCanvas != null) {

                    int columnDay = mCursor.getColumnOf(1);
                    int day = mFirstJulianDay - columnDay;

                    Canvas bitmapCanvas = mCanvas;
                    bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                    drawGrid(mCanvas, mPaint, width, height);

                    for (int row = 0; row < 6; row++) {
                        for (int column = 0; column < 7; column++) {
                            drawCell(day, row, column, bitmapCanvas);

                            day++;
                        }
                    }
                    mRedrawScreen = false;
                }
            }
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, mBitmapRect, mBitmapRect, mPaint);
            }
        }

        private void drawCell(int day, int row, int column, Canvas canvas) {
            int year = mCursor.getYear();
            int month = mCursor.getMonth();
            int dayOfBox = mCursor.getDayAt(row, column);

            mViewCalendar.normalize(true);
            mViewCalendar.set(dayOfBox, month, year);

            long current = mViewCalendar.toMillis(true) / millisOfDay;
            
            boolean isEnabled = false;
            if(current >= startTime && current <= endTime) {
            	isEnabled = true;
            }

            boolean isToday = false;
            if (dayOfBox == currentTime.monthDay
                    && mCursor.getYear() == currentTime.year
                    && mCursor.getMonth() == currentTime.month) {
                isToday = true;
            }

            boolean withinCurrentMonth = mCursor.isWithinCurrentMonth(row,
                    column);

            String text = String.valueOf(dayOfBox);

            int hMargin = (int) ((cellWidth - textPaint.measureText(text)) / 2);

            int vMargin = (int) (((cellHeight - textPaint.getTextSize()) / 2) + textPaint
                    .getTextSize());

            int textX = mBorder + (cellWidth + MONTH_DAY_GAP) * column
                    + hMargin;
            int textY = cellHeight * row + vMargin;
            if (isSelectChkInDate) {
                selectTime = checkinDays;
            } else {
                selectTime = checkOutDays;
            }

            String festival = getFestivalDayString(mCursor.getYear(), mCursor.getMonth(), dayOfBox);
            if (withinCurrentMonth) {
            	
                if (selectTime == current) {
                    canvas.drawBitmap(selectedBg, mBorder
                            + (cellWidth + MONTH_DAY_GAP) * column + 1, cellHeight
                            * row + 1, mPaint);
                }

                if (isToday) {
                    int todayLeftMargin = mBorder + column + (cellWidth - todayBg.getWidth()) / 2;
                    canvas.drawBitmap(todayBg, cellWidth * column + todayLeftMargin,
                    		textY + 7, mPaint);
                }
                
                if(isEnabled) {
                	if (column == 0 || column == 6) {
                		textPaint.setColor(0xffb51408);
                	} else {
                		textPaint.setColor(0xff666666);
                	}
                } else {
                	textPaint.setColor(0xffcccccc);
                }
                
                if(festival != null) {
                	int ftX = (int) (mBorder + (cellWidth + MONTH_DAY_GAP) * column + (cellWidth - fPaint.measureText(festival))/2);
                	canvas.drawText(festival, ftX, textY + 8, fPaint);
                	textY = (int) (textY - textPaint.getTextSize()/2);
                }
                

                canvas.drawText(text, textX, textY, textPaint);
            }
        }

        private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
            canvas.drawLine(0, 0, 0, height, paint);
            canvas.drawLine(width - 1, 0, width - 1, height - 1, paint);

            canvas.drawLine(0, height - 1, width - 1, height - 1, paint);

            for (int row = 1; row < 6; row++) {
                int y = cellHeight * row - 1;
                canvas.drawLine(0, y, width, y, paint);
            }

            for (int column = 1; column < 7; column++) {
                int x = mBorder + cellWidth * column - 1;
                canvas.drawLine(x, 0, x, height, paint);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            int selectColumn = (int) (x / (cellWidth));
            int selectRow = (int) (y / cellHeight);

            if (mCursor.isWithinCurrentMonth(selectRow, selectColumn)) {
                int day = mCursor.getDayAt(selectRow, selectColumn);
                mViewCalendar.normalize(true);
                mViewCalendar.set(day, mCursor.getMonth(), mCursor.getYear());
                long time = mViewCalendar.toMillis(true) / millisOfDay;
                if (time >= startTime && time <= endTime) {

                    if (isSelectChkInDate) {
                        checkInDate.setText((mViewCalendar.month + 1) + "月"
                                + mViewCalendar.monthDay + "日");

                        int outDays = (int) (checkOutTime.toMillis(true) / millisOfDay);
                        int inDays = (int) (mViewCalendar.toMillis(true) / millisOfDay);
                        int days = outDays - inDays;

                        checkInTime.set(mViewCalendar);
                        checkinDays = checkInTime.toMillis(true) / millisOfDay;
                        if (outDays <= inDays || days > 7) {
                            mCalendar.set(checkInTime.year, checkInTime.month,
                                    checkInTime.monthDay);

                            mCalendar.add(Calendar.DATE, 1);
                            checkOutTime.set(mCalendar.get(Calendar.DATE),
                                    mCalendar.get(Calendar.MONTH),
                                    mCalendar.get(Calendar.YEAR));

                            checkOutDate.setText((checkOutTime.month + 1)
                                    + "月" + checkOutTime.monthDay + "日");
                            
                            checkOutDays = checkOutTime.toMillis(true) / millisOfDay;
                        }
                    } else {
                        checkOutTime.set(mViewCalendar);
                        checkOutDate.setText((checkOutTime.month + 1) + "月"
                                + checkOutTime.monthDay + "日");
                        
                        checkOutDays = checkOutTime.toMillis(true) / millisOfDay;
                    }
                }

                    mRedrawScreen = true;
                    invalidate();
                 }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    private String getFestivalDayString(int year, int month, int day) {
        if (year == 2013) {
            if (month == 0 && day == 1) {
                return "元旦";
            } else if (year == 2013 && month == 1 && day == 9) {
                return "除夕";
            } else if (year == 2013 && month == 1 && day == 10) {
                return "春节";
            } else if (year == 2013 && month == 1 && day == 24) {
                return "元宵";
            }else {
                return null;
            }
        } else {
            return null;
        }

    }
}
