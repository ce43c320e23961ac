/*
 * Installs a click listener that calls back once a view has been clicked a given number of times
 * within a time window, using a ring of recent click timestamps.
 */
package cn.mj.sdk.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;

public class ViewClickTimes {

    public static void setClickTimes(View view, final int times, final long timeBetween, final ViewClickListene viewClickListene){
        final long mHits[] = new long[times];
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the timestamps left and appends now; with times=3 and timeBetween=500,
                // clicks at 100, 300 and 550 fire, since 550-100=450. Clearing the array means the
                // next firing needs a full new set of clicks, and times=1 fires on every click.
                System.arraycopy(mHits, 1, mHits, 0, times - 1);
                mHits[times - 1] = SystemClock.uptimeMillis();
                if (mHits[times - 1] - mHits[0] <= timeBetween) {
                    Logger.d(timeBetween + "毫秒内点击" + times + "次");
                    Arrays.fill(mHits, 0);
                    if (viewClickListene != null) {
                        viewClickListene.onClickedTimes();
                    }
                }
            }
        });
    }

    public interface ViewClickListene{
        void onClickedTimes();
    }
}
