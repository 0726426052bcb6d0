/*
 * Extend it anonymously and override only the callback you need, onAnimationEnd for example; the
 * other three do nothing.
 */
package com.mellazo.oldtree.common.utils;

import com.nineoldandroids.animation.Animator;

/**
 * nineoldandroids 动画监听的空实现，只需覆盖关心的回调
 */
public class SimpleAnimatorListenerNine implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
