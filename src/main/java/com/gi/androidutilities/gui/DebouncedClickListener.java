/*
 * Click listener that runs doSomethingDude, through actionDelay, only when a counter is zero;
 * later clicks are logged and ignored until unlockThatShit resets the counter, and lockThatShit
 * blocks clicks without running anything.
 */
package com.gi.androidutilities.gui;

import android.view.View;

import com.gi.androidutilities.utils.log.Logger;

/**
 *   Listener de click que evita querer hacer más de una cosa a la vez.
 */
public abstract class DebouncedClickListener
        implements View.OnClickListener
{

    private int sem = 0;

    @Override
    public synchronized void onClick(View v)
    {
        this.sem++;
        if (this.sem == 1)
        {
            this.actionDelay();
        } else
        {
            Logger.log("AndroidUtilities", "OnHellCleeperListener", "Evento no permitido -> " + this.sem);
        }
    }

    public void actionDelay()
    {
        this.doSomethingDude();
    }

    public abstract void doSomethingDude();

    public void lockThatShit()
    {
        this.sem = 1;
    }

    public void unlockThatShit()
    {
        this.sem = 0;
    }

}
