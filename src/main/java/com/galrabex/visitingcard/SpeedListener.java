/*
 * Receives the Google Mobile Ads lifecycle callbacks and reacts to none of them, so the ad's
 * loading, failure, opening and closing have no effect in the app.
 */
package com.galrabex.visitingcard;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class SpeedListener extends AdListener
{
	private Context mContext;
 
	public SpeedListener(Context context)
	{
		this.mContext=context;
	}
	
	@Override
	public void onAdLoaded()
	{
	}
	@Override
	public void onAdFailedToLoad(int errorCode)
	{
        // The switch has only a default branch, so every error code ends in the same plain return.
        switch (errorCode)
        {
        default:
            return;
        }
	}
	
	@Override
	public void onAdOpened(){
	}
	
	@Override
	public void onAdClosed(){
	}

	@Override
	public void onAdLeftApplication()
	{
	}
	
}
