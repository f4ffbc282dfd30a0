package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

/**
 * Runs one animator at a time, chosen by the first registered state spec that matches the current
 * drawable state.
 */
public final class d {
    private final Animator.AnimatorListener a_8 = new AnimatorListenerAdapter() {
        public void onAnimationEnd(Animator animator) {
            // Identity check keeps a late end callback from clearing a newer running animator.
            if (d.this.a_6 == animator) {
                d.this.a_6 = null;
            }
        }
    };
    private b_2 a_5 = null;
    ValueAnimator a_6 = null;
    private final ArrayList<b_2> a = new ArrayList<>();

    static class b_2 {
        final ValueAnimator a_5;
        final int[] a;

        b_2(int[] stateSpec, ValueAnimator animator) {
            this.a = stateSpec;
            this.a_5 = animator;
        }
    }

    /**
     * Order of registration is match priority. An empty spec matches any state, so register it
     * last.
     */
    public void a(int[] stateSpec, ValueAnimator animator) {
        b_2 tuple = new b_2(stateSpec, animator);
        animator.addListener(this.a_8);
        this.a.add(tuple);
    }

    public void a(int[] state) {
        b_2 tuple;
        int size = this.a.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                tuple = null;
                break;
            }
            tuple = this.a.get(i);
            if (StateSet.stateSetMatches(tuple.a, state)) {
                break;
            }
            i++;
        }
        b_2 tuple2 = this.a_5;
        // Same tuple as before: the running animator is left alone.
        if (tuple != tuple2) {
            if (tuple2 != null) {
                // Cancel the previous animator even when no new spec matches.
                b();
            }
            this.a_5 = tuple;
            if (tuple != null) {
                a(tuple);
            }
        }
    }

    private void a(b_2 tuple) {
        this.a_6 = tuple.a_5;
        this.a_6.start();
    }

    private void b() {
        ValueAnimator valueAnimator = this.a_6;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.a_6 = null;
        }
    }

    /**
     * Jumps the running animator to its end value rather than cancelling it.
     */
    public void a() {
        ValueAnimator valueAnimator = this.a_6;
        if (valueAnimator != null) {
            valueAnimator.end();
            this.a_6 = null;
        }
    }
}
