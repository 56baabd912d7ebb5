// Replacement for the Stepstone stepper's fragment step adapter (the stepper library is not served): steps that are
// fragments, made once each by createStep and shown one at a time in the StepperLayout's container.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.Step;

public abstract class AbstractFragmentStepAdapter implements StepAdapter {

    private final FragmentManager fragmentManager;
    private final Context context;
    private final SparseArray<Step> steps = new SparseArray<>();
    private Fragment shown;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    @Override
    public Step findStep(int position) {
        Step step = steps.get(position);
        if (step == null) {
            step = createStep(position);
            steps.put(position, step);
        }
        return step;
    }

    @Override
    public void showStep(int containerId, int position) {
        Fragment fragment = (Fragment) findStep(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (shown != null && shown != fragment) {
            transaction.hide(shown);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitNow();
        shown = fragment;
    }
}
