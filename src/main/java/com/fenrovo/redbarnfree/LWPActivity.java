/*
 * Reuses GLActivity after naming the wallpaper service class as a fully qualified string.
 */
package com.fenrovo.redbarnfree;

import android.os.Bundle;

import com.fenrovo.redbarn.GLActivity;

public class LWPActivity extends GLActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		serviceName = "com.fenrovo.redbarnfree.LWPService";
		super.onCreate(savedInstanceState);
	}
}
