/*
 * Parses a gradient entry into a label ("t") and category names ("c"); valid turns true once both
 * reads finish and stays false for a null input.
 */
package com.ralvotor.whitelabel.config;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GradientConfig {

    public boolean valid;

    public List<String> categories;
    public String label;

    public GradientConfig(JSONObject gradJson){
        if(gradJson!=null){
            try{

                this.label= gradJson.optString("t");
                String categroyStr=gradJson.optString("c");
                if(categroyStr!=null&&!TextUtils.isEmpty(categroyStr)){
                    // Splits on commas and trims spaces around them, e.g. "news , sports,tech"
                    // gives [news, sports, tech]; the list is fixed-size and stays null when c is
                    // empty or absent.
                    categories = Arrays.asList(categroyStr.split("\\s*,\\s*"));
                }
                this.valid=true;

            }catch (Exception e){
                this.valid=false;
                e.printStackTrace();
            }
        }
    }




}
