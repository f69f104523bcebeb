/*
 * Runs the drawing loop for a BaseGameView on its own thread. Each pass locks the view holder's
 * canvas, lets the view draw, posts the canvas, and sleeps for what is left of a 100 ms tick. The
 * loop runs only while the running flag is set, so setRunning(true) must come before start();
 * parar clears the flag and interrupts any sleep so the thread can exit.
 */
package net.fenvato.android;

import android.graphics.Canvas;

public class GameLoopThread extends Thread 
{
	public static final int TICS_MS = 100;
	static final long FPS = 10;
	private BaseGameView view;
	long sleepTime = TICS_MS;
	private boolean running = false;
	private Canvas offsideCanvas;
 
	public GameLoopThread(BaseGameView view) 
	{
		this.view = view;
		offsideCanvas = new Canvas();
	}
	
	public long getSleepTime()
	{
		return sleepTime;
	}
	
	public BaseGameView getGameView() 
	{
		return view;
	}
	
	public void setRunning(boolean run) 
	{
		running = run;
	}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public void parar()
	{
		setRunning(false);
		super.interrupt();
	}
	
	//Sin el doble buffer
	public void onDraw()
	{
		Canvas c = null;
        try 
        {
        	// lockCanvas can return null when the surface is not ready, which is why the unlock
        	// below is guarded.
        	c = view.getHolder().lockCanvas();
	        synchronized (view.getHolder()) 
	        {
	        	view.onDraw(c);
            }
        } 
        catch (Exception e) { e.printStackTrace();}
        finally 
        {
            if (c != null)
	        { 	
	            view.getHolder().unlockCanvasAndPost(c);
	        }
        }		
	}
	
	
	@Override
	public void run() 
	{
		//bucle ppal. del juego
		while (running)
		{
			long start = System.currentTimeMillis();
            onDraw();
            //delay
            sleepTime = TICS_MS-(System.currentTimeMillis()-start);
            // The sleep is never shorter than FPS (10 ms): a 30 ms draw gives 70 ms, and a 120 ms
            // draw gives -20, so 10 ms is used; an interrupt is swallowed and the loop checks
            // running again.
            try {sleep(Math.max(FPS, sleepTime));} catch (Exception e) {}
		}
	}
}
