/*
 * Keeps the opacity of two image layers, the original picture and the line drawing, tied to one
 * seek bar. The main button switches which layer the bar drives: it saves the bar's progress for
 * the layer being left and restores the saved value for the other. The min and max buttons jump
 * the bar to 0 or 255. Each progress change sets the selected layer's alpha and restarts the
 * shared hide timer of ViewHiddenController. setSeekbar and both setControllView calls must run
 * before setDefaultValue, which seeds the saved values and the selection.
 */
package com.teltelio.anysketch.lib.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.HashMap;

public class AlphaImageController {
    public static enum AlphaImageControllType{
        AlphaImageControllTypeOriginalImage(0), //原画
        AlphaImageControllTypeLineImage(1);     //线画
        
        private int value;
        private AlphaImageControllType(int value){
            this.value = value;
        }
        
        public int getValue(){
            return value;
        }
    };
    
    private Button mainButton;  //按层级控制的按钮
    private Button minButton;   //透明度最小值控制
    private Button maxButton;   //透明度最大值控制
    private SeekBar seekBar;    //透明度调整控制条
    private ImageView selectedView; //当前选中的层
    
    /**
     * Views registered per layer. alphaMap holds each layer's last saved bar progress, seeded by
     * setDefaultValue and updated whenever the main button switches away from a layer.
     */
    private HashMap<AlphaImageControllType, ImageView> imageMap = new HashMap<AlphaImageControllType, ImageView>();
    private HashMap<AlphaImageControllType, Integer> alphaMap = new HashMap<AlphaImageControllType, Integer>();
    
    
    public AlphaImageController(){
        
    }
    
    /**
     * 绑定AlphaImageController 和 按钮
     * @param button
     */
    public void setAlphaButton(Button button){
        mainButton = button;
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact match with the original layer takes the first branch; any other
                // selectedView, null included, selects the original layer. setDefaultValue must
                // have run first, because unboxing a missing alphaMap entry throws.
                if(selectedView == imageMap.get(AlphaImageControllType.AlphaImageControllTypeOriginalImage)){
                    alphaMap.put(AlphaImageControllType.AlphaImageControllTypeOriginalImage, seekBar.getProgress());
                    selectedView = imageMap.get(AlphaImageControllType.AlphaImageControllTypeLineImage);
                    // When the restored value differs from the bar's current one, this fires
                    // onProgressChanged, which applies the value to the newly selected view.
                    seekBar.setProgress(alphaMap.get(AlphaImageControllType.AlphaImageControllTypeLineImage));
                    
                } else{
                    alphaMap.put(AlphaImageControllType.AlphaImageControllTypeLineImage, seekBar.getProgress());
                    selectedView = imageMap.get(AlphaImageControllType.AlphaImageControllTypeOriginalImage);
                    seekBar.setProgress(alphaMap.get(AlphaImageControllType.AlphaImageControllTypeOriginalImage));
                }
            }
        });
    }
    
    public void setMinButton(Button button){
        minButton = button;
        minButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMin();
            }
        });
    }
    
    public void setMaxButton(Button button){
        maxButton = button;
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMax();
            }
        });
    }
    public void setSeekbar(SeekBar seekBar){
        // 0..255 matches ImageView.setAlpha(int); the start value 76 is about 30% opacity. It is
        // set before the listener is attached, so no callback fires here.
        seekBar.setMax(255);
        seekBar.setProgress(76);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // selectedView is null until setDefaultValue, so the bar must not move before that
                // call.
                selectedView.setAlpha(progress);
                delayHidden();
            }
        });
        // Stored last; setMin, setMax and the main button all read this field.
        this.seekBar = seekBar;
    }
    
    private void setMin(){
        seekBar.setProgress(0);
    }
    
    private void setMax(){
        seekBar.setProgress(255);
    }
    
    private void delayHidden(){
        ViewHiddenController.sharedController().setViewHiddenDelay();
    }
    
    public void clearData(){
        
    }
    
    /**
     * 绑定受透明度控制的View
     * @param view
     * @param type
     */
    public void setControllView(ImageView view, AlphaImageControllType type){
        // A second call with the same type replaces the earlier view.
        imageMap.put(type, view);
    }
    
    /**
     * The line layer starts fully opaque (255) and the original at 76. Because the bar already
     * sits at 76 from setSeekbar, setProgress(76) fires no change, so the alpha is applied
     * directly below.
     */
    public void setDefaultValue(){
        alphaMap.put(AlphaImageControllType.AlphaImageControllTypeLineImage, 255);
        alphaMap.put(AlphaImageControllType.AlphaImageControllTypeOriginalImage, 76);
        selectedView = imageMap.get(AlphaImageControllType.AlphaImageControllTypeOriginalImage);
        seekBar.setProgress(76);
        selectedView.setAlpha(76);
    }
}
