/*
 * Wallpaper service whose init picks FinalEngine as the engine class to run.
 */
package com.fenrovo.redbarnfree;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.redbarn.FinalEngine;

public class LWPService extends GLLWPService
{
	@Override
	public void init() 
	{
		engineClass = FinalEngine.class;
	}
}
