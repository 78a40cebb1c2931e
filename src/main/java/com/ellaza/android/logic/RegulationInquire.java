/*
 * Wraps native regulation queries behind one lazily created instance: whether a city has
 * regulations, whether a point is in or entering one, and validity, bounds, ID, description and
 * vehicle type per index. Results that come in through the static onRegulationResult are mapped to
 * a status and handed to one static listener.
 */
package com.ellaza.android.logic;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.logic.typedef.RestrictionStatus;
import com.ellaza.mapdal.DateTime;
import com.ellaza.navi.VehicleInfo;

public class RegulationInquire {

    public static RegulationInquire getInstance(){
        return InstanceHolder.regulationInquire;
    }

    public static interface RegulationInquireListener{

        void  onRegulationResult(int result,int id,int type,int timeRegulationCount);
    }

    /**
     * Static, so shared across the class; setListener replaces it, and null stops delivery.
     */
    static RegulationInquireListener m_listener;

    public static void setListener(RegulationInquireListener listener){
        m_listener=listener;
    }
    public native boolean nativeIsCityRegulationExsist(Point point);

    public native void nativeIsPtInRegulation(Point point,VehicleInfo vehicleInfo,DateTime dateTime);

    public native int nativeIsPtEnterRegulation(Point point,VehicleInfo vehicleInfo,DateTime dateTime);

    public native  int isRegulationValid( int index,VehicleInfo vehicleInfo,DateTime dateTime);

    public native Rect setRegulationDisplayAtIndex(int indx);

    public native long getRegulationIdAtIndex(int index);

    public native String getRegulationDescriptionAtIndex(int index);

    public native int getRegulationVechileTypeAtIndex(int index);
    
    
    /**
     * Maps isRestriction to RestrictionStatus.YES or NO; result goes to the listener's type and
     * timeRegulationCount to its timeRegulationCount.
     */
    public static void onRegulationResult(boolean isRestriction, int id, int timeRegulationCount, int result, VehicleInfo vehicleInfo)
    {
        int resultStatus= RestrictionStatus.NO;
        if(isRestriction){
            resultStatus=RestrictionStatus.YES;
        }
        // Reads the field once, so a setListener between the check and the call cannot cause a
        // call on null.
        RegulationInquireListener listener=m_listener;
        if(listener!=null){
            listener.onRegulationResult(resultStatus, id, result, timeRegulationCount);
        }
        
        
    }

    public static final class InstanceHolder {

        /**
         * Built when InstanceHolder is first initialized, which getInstance triggers.
         */
        public static final RegulationInquire regulationInquire = new RegulationInquire();
    }

}
