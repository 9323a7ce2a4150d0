/*
 * Drives a fling on a WheelView one step each time a Timer runs it. Each step moves the wheel's
 * total scroll by a hundredth of the current velocity and then reduces that velocity by 20 toward
 * zero. On a non-looping wheel the scroll bounces back at either end. Once the speed is 20 or
 * less, the task asks the wheel to cancel it and sends message 2000 to the wheel's handler; every
 * other step sends message 1000. The velocity carries over between runs in mCurrentVelocityY.
 */
package com.miroro.fresh.frame.contrarywind.timer;

import com.miroro.fresh.frame.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {

    /**
     * Read only on the first run, to seed mCurrentVelocityY.
     */
    private final float mFirstVelocityY;

    private final WheelView mWheelView;

    // Integer.MAX_VALUE marks that the velocity has not been initialised yet
    private float mCurrentVelocityY = Integer.MAX_VALUE;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        mWheelView = wheelView;
        mFirstVelocityY = velocityY;
    }

    @Override
    public final void run() {

        // clamp the initial fling velocity to +/-2000
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            if (Math.abs(mFirstVelocityY) > 2000F) {
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }

		// velocity nearly spent: stop and let the wheel settle (message 2000)
		if(Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F){
			mWheelView.cancelFuture();
			mWheelView.getHandler().sendEmptyMessage(2000);
			return;
		}
        // Worked example: a starting velocity of 2000 gives dy 20 and leaves 1980 for the next
        // tick, so after 99 moving ticks the velocity is 20 and the following run stops. A
        // positive velocity lowers totalScrollY.
        int dy = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);

        if (!mWheelView.isLoop()) {

            float itemHeight = mWheelView.getItemHeight();

            float top = (-mWheelView.getInitPosition()) * itemHeight;

            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;

			// Within a quarter item of an end, that limit becomes the scroll value from before
			// this tick (current plus dy), so the check below can pull the wheel back to where it
			// was before this step.
			if(mWheelView.getTotalScrollY()-itemHeight*0.25 < top){
				top = mWheelView.getTotalScrollY()+dy;
			}else if(mWheelView.getTotalScrollY()+itemHeight*0.25 > bottom){
				bottom = mWheelView.getTotalScrollY()+dy;
			}

            // bounce back when the scroll reaches either end
            if (mWheelView.getTotalScrollY() <= top) {
                // 40 here, or -40 below, becomes 20 or -20 after the decay step, so the next run
                // falls inside the stop band and ends the fling.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }

        // Decay moves the velocity 20 closer to zero whatever its sign.
        if (mCurrentVelocityY < 0.0F) {
            mCurrentVelocityY = mCurrentVelocityY + 20F;
        } else {
            mCurrentVelocityY = mCurrentVelocityY - 20F;
        }

        // request a redraw (message 1000)
        mWheelView.getHandler().sendEmptyMessage(1000);
    }

}
