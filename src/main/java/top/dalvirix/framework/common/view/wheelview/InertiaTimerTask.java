/*
 * Each run advances one step of a fling on the wheel. The velocity is clamped to ±2000 on the
 * first run and turned into a distance subtracted from totalScrollY. Its magnitude then shrinks by
 * 20. On a non-looping wheel, reaching either limit pins the offset there and sets a speed of 40
 * back inward. Once the speed is 20 or less, the task calls cancelFuture and posts message 2000
 * instead of stepping; otherwise each step posts 1000.
 */
package top.dalvirix.framework.common.view.wheelview;

import java.util.TimerTask;

/**
 * 用来做滑动操作
 */
final class InertiaTimerTask extends TimerTask {
    float currentVelocity = Integer.MAX_VALUE;
    final float velocityY;
    final WheelView wheelView;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        // Integer.MAX_VALUE marks the first run: clamp the initial fling velocity
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            this.wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // At 2000 the step is 20 pixels; the next run at 1980 gives 19.
        int dy = (int) ((currentVelocity * 10F) / 1000F);
        this.wheelView.totalScrollY -= dy;
        if (!wheelView.isLoop) {

            float itemHeight = this.wheelView.itemHeightOuter;
            // With 10 items, initPosition 3 and item height 50, the limits are -150 and 300.
            float top = (-this.wheelView.initPosition) * itemHeight;
            float bottom = (this.wheelView.items.size() - 1 - this.wheelView.initPosition) * itemHeight;

            if (this.wheelView.totalScrollY <= (int) top) {
                this.currentVelocity = 40F;
                this.wheelView.totalScrollY = (int) top;
            } else if (this.wheelView.totalScrollY >= (int) bottom) {
                this.wheelView.totalScrollY = (int) bottom;
                this.currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        this.wheelView.handler.sendEmptyMessage(1000);
    }
}
