package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds one pending action and runs it at the point getInterstitialState() selects: before showing, after
 * showing, on pause or on stop. If no ad is available, the action runs at once.
 */
public abstract class InterstitialHelperBase
{
    boolean enabled = true;
        
    private Runnable pendingAction;
    
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Clearing the action after running it means it runs at most once, even when several
            // hooks fire.
            pendingAction = null;
        }
    }
    
    public final boolean show(Runnable pendingAction)
    {    
        this.pendingAction = pendingAction;
        
        if (getInterstitialState() == InterstitialState.RUN_BEFORE_SHOW)
        {
            runPendingAction();
            AdLoader.onInterstitialEvent();
        }
        
        boolean displayed = isAvailable();
        // When nothing is displayed the action still runs, so the caller's follow-up action is
        // never lost.
        if (!displayed || (getInterstitialState() == InterstitialState.RUN_AFTER_SHOW))
        {
            runPendingAction();
            AdLoader.onInterstitialEvent();
        }
        
        return displayed;
    }
    
    protected void onDismissed() 
    {
        
    }
    
    protected final void onActivityPaused()
    {
        if (getInterstitialState() == InterstitialState.RUN_ON_PAUSE)
        {
            runPendingAction();
        }
        
        AdLoader.onInterstitialEvent();
    }
    
    protected final void onActivityStopped()
    {
        // Only the stop-time mode runs the pending action here.
        if (getInterstitialState() == InterstitialState.RUN_ON_STOP)
        {
            runPendingAction();
        }
        
        AdLoader.onInterstitialEvent();
    }

    protected abstract int getInterstitialState();
    protected abstract boolean isLoaded();
    protected abstract boolean isAvailable();
    protected abstract void load();
    protected abstract boolean canShowOn(Activity parent);
    
    // Static field so that it will be shared by every interstitial helper instance
    static Context appContext;
    
    // Static field so that it can be shared by every interstitial helper instance.
    static AudioServiceReceiver audioReceiver;
    static boolean awaitingAudio = false;
    static AudioItem currentAudioItem = null;
        
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String action = intent.getAction();
                if ("".equals(action))
                {
                    String state = intent.getStringExtra("");
                    AudioService.PlaybackState audioState = AudioService.PlaybackState.valueOf(state);
                    switch (audioState)
                    {
                    case Paused:
                        // currentAudioItem is recorded once per awaitingAudio request, and only on
                        // a Paused state.
                        if (awaitingAudio)
                        {
                            currentAudioItem = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;

                    default:
                        break;
                    }
                }
            }
        }
    }
}
