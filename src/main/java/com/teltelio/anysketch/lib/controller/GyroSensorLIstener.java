/*
 * Forwards the device's orientation sensor readings to one callback. startUpdate registers with
 * SensorManager at UI rate, and stopUpdate unregisters. Each event reaches the callback with its
 * three values in reverse order. The moved and run flags are set by callers and do not affect the
 * sensor itself: setRun(true) also latches moved, and initMove clears both.
 */
package com.teltelio.anysketch.lib.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GyroSensorLIstener implements SensorEventListener  {   
    public static interface GyroSensorStateUpdate{
        void updateListener(GyroSensorLIstener listener, float X, float Y, float Z);
    };

    private SensorManager sensorManager = null;  
    private Sensor orientationSensor = null;  
    private GyroSensorStateUpdate listnener; 
    
    private boolean moved;
    private boolean run;
    int count;
    
    public GyroSensorLIstener(Context context) {  
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);  
        // getDefaultSensor returns null when the device has no such sensor, so startUpdate and
        // stopUpdate check for it.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);    
    }
    
    public boolean isMoved(){
        return moved;
    }
    
    public void initMove(){
        moved = false;
        run = false;
    }
    
    /**
     * Only drops the callback; the sensor stays registered and events are ignored until
     * stopUpdate.
     */
    public void unregisterListener(){
        listnener = null;
    }
    
    public void setListener(GyroSensorStateUpdate listener){
        listnener = listener;
    }
    
    /**
     * moved stays true after setRun(false) and is cleared only by initMove.
     */
    public void setRun(boolean value){
        if(value){
            moved = true;
        }
        run = value;
    }
    
    public boolean isRun(){
        return run;
    }
    
    @Override  
    public void onSensorChanged(SensorEvent event) {  
        // Locks on this instance; the null check lets events arrive safely after
        // unregisterListener.
        synchronized (this) {  
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && listnener != null) {  
                // For TYPE_ORIENTATION, values[0] is azimuth, values[1] pitch and values[2] roll,
                // so X receives roll, Y pitch and Z azimuth.
                listnener.updateListener(this, event.values[2], event.values[1], event.values[0]); 
            }  
        }  
    }  

    @Override  
    public void onAccuracyChanged(Sensor sensor, int accuracy) {  
    }  

    public void startUpdate() { 
        if (orientationSensor != null) {  
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_UI);  
        }
    }  

    public void stopUpdate() {  
        if (orientationSensor != null) {  
            sensorManager.unregisterListener(this);
        }
    }  
}
