/*
 * Plays one ValueAnimator per drawable state. addState registers a state spec with its animator,
 * and setState picks the first registered spec that matches, so registration order decides between
 * overlapping specs. When the match changes, the running animator is cancelled and the new one
 * starts; an unchanged match leaves it running. A shared listener clears runningAnimator when the
 * animator finishes, and jumpToCurrentState ends it at its final values.
 */
package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

public final class d {
    /**
     * The identity check stops an end event from an animator that has already been replaced from
     * clearing its successor.
     */
    private final Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        public void onAnimationEnd(Animator animator) {
            if (d.this.runningAnimator == animator) {
                d.this.runningAnimator = null;
            }
        }
    };
    private Tuple lastMatch = null;
    ValueAnimator runningAnimator = null;
    private final ArrayList<Tuple> tuples = new ArrayList<>();

    static class Tuple {
        final ValueAnimator animator;
        final int[] specs;

        Tuple(int[] stateSpec, ValueAnimator animator) {
            this.specs = stateSpec;
            this.animator = animator;
        }
    }

    public void addState(int[] stateSpec, ValueAnimator animator) {
        Tuple tuple = new Tuple(stateSpec, animator);
        animator.addListener(this.animationListener);
        this.tuples.add(tuple);
    }

    public void setState(int[] state) {
        Tuple tuple;
        int size = this.tuples.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                tuple = null;
                break;
            }
            tuple = this.tuples.get(i);
            if (StateSet.stateSetMatches(tuple.specs, state)) {
                break;
            }
            i++;
        }
        Tuple previous = this.lastMatch;
        // If nothing matches, the previous animator is cancelled and nothing new starts.
        if (tuple != previous) {
            if (previous != null) {
                cancel();
            }
            this.lastMatch = tuple;
            if (tuple != null) {
                start(tuple);
            }
        }
    }

    private void start(Tuple tuple) {
        this.runningAnimator = tuple.animator;
        this.runningAnimator.start();
    }

    private void cancel() {
        ValueAnimator valueAnimator = this.runningAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.runningAnimator = null;
        }
    }

    public void jumpToCurrentState() {
        ValueAnimator valueAnimator = this.runningAnimator;
        if (valueAnimator != null) {
            valueAnimator.end();
            this.runningAnimator = null;
        }
    }
}
