/*
 * Keeps one process-wide queue of page numbers and drives a BestFitGeneratorAsync task over it,
 * with pause, resume and cancel arriving as broadcasts. enqueue and enqueuePriority first check
 * that the page file exists. On first use they create the queue and register the receiver, then
 * add the page and call processQueue. processQueue starts a new task only when none is running or
 * pending and the generator is not paused. The task is handed the queue list itself, so later
 * additions go into the same list it holds. killProcess tears everything down and drops the
 * singleton, so the next getInstance starts from scratch.
 */
package com.android.viewerlib.download2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.utility.ViewerLog;

/*
    Best Fit Generator. A global singleton that queues pages for the generator task.
 */

public class BestFitGenerator {

    private static String tag = "com.ralvotor.app.v3.viewer.bestfitgenerator";
    /**
     * Current generator task: null before the first start, after a pause and after killProcess.
     */
    private BestFitGeneratorAsync task;
    private List<Integer> queue;
    /**
     * Prevents registering the receiver twice; killProcess resets it along with the singleton.
     */
    private boolean registered=false;
    /**
     * The most recent context passed in through enqueue; it is used to create tasks and to
     * unregister the receiver in killProcess.
     */
    private Context context;
    private BroadcastReceiver receiver;

    /**
     * While true, processQueue does nothing, so enqueued pages wait for a resume broadcast.
     */
    private boolean paused = false;


    private static BestFitGenerator instance=null;
    private BestFitGenerator(){};
    /**
     * Created lazily on first call. killProcess sets instance to null, so a later call returns a
     * fresh generator with no queue and no receiver.
     */
    public static BestFitGenerator getInstance(){
        if(instance==null){
            instance=new BestFitGenerator();
        }
        return instance;
    }

    /**
     * Must run before the queue is touched, because it creates the list on first use. The receiver
     * is registered for three actions only while registered is false.
     */
    private void registerReceivers(Context con){
        context = con;
        if(queue==null){
            queue = new ArrayList<Integer>();
        }

        if(!registered){
            registered=true;

            receiver = getInstance().new GeneratorReceiver();
            // register receivers
            // receiver for cancell all content download script
            context.registerReceiver(receiver, new IntentFilter(ViewerEvents.cancelContentScript));
            context.registerReceiver(receiver,new IntentFilter(ViewerEvents.bestFitPause));
            context.registerReceiver(receiver,new IntentFilter(ViewerEvents.bestFitResume));
        }
    }


    /**
     * Enqueues a bestfit generation task for a page
     * @param con context within which the bitmap is produced
     * @param pageNum page no. for the generation task
     */
    public static boolean enqueue(Context con, int pageNum){
        ViewerLog.debug(tag+" enqueue :: starts Volume "+CurrentVolume.getVolumeId()+" pagenum "+ pageNum);

        // Returns false without queuing when PerPdfDownloaderAsync does not find the page file, so
        // only pages whose file is present get queued.
        if(!PerPdfDownloaderAsync.pageFileExists(con,pageNum)){
            return false;
        }
        getInstance().registerReceivers(con);

        if(getInstance().queue!=null){
            getInstance().queue.add(pageNum);

            getInstance().processQueue();
        }

        return true;
    }


    /**
     * Puts the page right behind the head entry rather than at the front. For example, queue
     * [5,6,7] with page 9 becomes [5,9,6,7], while an empty queue becomes [9].
     */
    public static boolean enqueuePriority(Context context, int pageNum) {

        if(!PerPdfDownloaderAsync.pageFileExists(context,pageNum)){
            return false;
        }
        getInstance().registerReceivers(context);

        if(getInstance().queue!=null){
            if(getInstance().queue.size() > 0)
            {
                getInstance().queue.add(1,pageNum);
            }else{
                getInstance().queue.add(0, pageNum);
            }

            getInstance().processQueue();
        }

        return true;
    }

    /**
     * Cancels with interruption and drops the task, but keeps the queue so resumeProcess can start
     * a new task over the remaining pages. With no current task it does nothing, and paused stays
     * false.
     */
    private void pauseProcess()
    {
        if(task!=null && !paused){
            ViewerLog.debug(tag+" pauseProcess :: _asyncGenerator cancelling");
            task.cancel(true);
            paused = true;
            task = null;
        }
    }

    /**
     * Acts only after a pause that actually cancelled a task; otherwise paused is already false.
     */
    private void resumeProcess()
    {
        if(paused)
        {
            paused = false;
            getInstance().processQueue();
        }
    }

    public List<Integer> getQueue() {
        return queue;
    }

    /**
     * Cancels a running task without interruption, calls destroyCore, empties the queue, resets
     * the singleton and unregisters the receiver. unregisterReceiver throws
     * IllegalArgumentException when the receiver is not registered with that context; that
     * exception is logged instead of propagating.
     */
    public void killProcess(){
        ViewerLog.debug(tag+" AsyncGenerator Killprocess :: starts>>>>>>>>>>>>>>>>>> _asyncGenerator === "+task);
        if(task!=null  && task.getStatus()== AsyncTask.Status.RUNNING){
            ViewerLog.debug(tag+" AsyncGenerator Killprocess :: _asyncGenerator cancelling _asyncGenerator "+ task.getStatus());
            this.task.cancel(false);
            task.destroyCore();
            task = null;
        }
        if(queue!=null){
            queue.clear();
        }
        this.registered=false;
        instance=null;

        try {
            ViewerLog.debug(tag+" AsyncGenerator Killprocess :: unregisterReceiver broadCastReceiver>>>>>>>>>>>>>>>>>>");
            if(receiver!=null){
                context.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            ViewerLog.debug(tag+" AsyncGenerator Killprocess :: unregisterReceiver IllegalArgumentException>>>>>>>>>>>>>>>>>>"+e.getMessage());
        }catch (Exception e){
            ViewerLog.debug(tag+" AsyncGenerator Killprocess :: unregisterReceiver Exception>>>>>>>>>>>>>>>>>>"+e.getMessage());
        }

    }

    /**
     * A task that is RUNNING or PENDING is left alone. Any other case, including a FINISHED task
     * or none at all, creates a new task. From Honeycomb on, the new task runs on the thread pool
     * executor instead of the serial default.
     */
    @SuppressLint("NewApi")
    protected void processQueue(){
        if(paused)
        {
            return;
        }
        if(task != null && task.getStatus()== AsyncTask.Status.RUNNING){
            ViewerLog.debug(tag+" processQueue :: starts returns ");
        }else if(task != null && task.getStatus()== AsyncTask.Status.PENDING){
            // task is waiting for execution; nothing to do

            ViewerLog.debug(tag+" processQueue :: async pending  returns ");

        }else{
            // create and excecute a new task
            task =new BestFitGeneratorAsync(this.context);
            if(task!=null && task.getStatus()!= AsyncTask.Status.RUNNING){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queue);
                else
                    task.execute(queue);
            }
        }

    }


    /**
     * Generator Receiver. Handles cancel, pause and resume broadcasts.
     */
    private class GeneratorReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the three actions registered in registerReceivers reach this receiver.
            if(intent.getAction().equals(ViewerEvents.cancelContentScript)){
                // stop the generator
                killProcess();
            }else if(intent.getAction().equals(ViewerEvents.bestFitPause))
            {
                BestFitGenerator.this.pauseProcess();
            }else if(intent.getAction().equals(ViewerEvents.bestFitResume))
            {
                BestFitGenerator.this.resumeProcess();
            }
        }
    }

    /**
     * Starts a new task only when the queue has entries and a previous task exists but is not
     * running. With task null, as after a pause or before any start, it does nothing. It does not
     * consult the paused flag.
     */
    @SuppressLint("NewApi")
    protected void retryProcessQueue() {
        ViewerLog.debugTagged(tag, "  bestfitgenerator retryProcessQueue starts ");
        if(BestFitGenerator.getInstance().getQueue()!=null && BestFitGenerator.getInstance().getQueue().size() >0)
        {
            if(task != null && task.getStatus()!= AsyncTask.Status.RUNNING){
                // create and excecute a new task
                task =new BestFitGeneratorAsync(this.context);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queue);
                else
                    task.execute(queue);
            }
        }
    }
}
