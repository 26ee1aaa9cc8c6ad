/*
 * Parses the registration status reply and passes each user record to
 * Registration.handleUserRecord.
 */
package com.CydaRo.Spectrum;

import com.CydaRo.Spectrum.Services.DataTransmitter;
import com.CydaRo.Spectrum.Services.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class RegistrationResponseListener implements DataTransmitter.ResponseListener
{
    final Registration registration;
    RegistrationResponseListener(Registration registration) { this.registration = registration; }

    @Override
    public void onResponse(String serviceResponse)
    {
        JSONObject jObject;
        JSONArray jArray;
        try
        {
            // The reply must be a JSON object with a "DATA" array. Anything else throws and is
            // only logged.
            jObject=new JSONObject(serviceResponse);
            jArray=jObject.getJSONArray("DATA");
            for (int i=0;i<jArray.length();i++)
            {
                JSONObject mRecord=jArray.getJSONObject(i);
                // Records without a "mobile" key are skipped. Since handleUserRecord finishes the
                // activity each time, normally a single matching record is expected.
                if(mRecord.has("mobile")==true)
                {
                    registration.handleUserRecord(mRecord);
                }

            }
        }
        catch (Exception e)
        {
            Logger.log(Registration.logTag,"Exception in getting result 271 "+e.toString());
        }

    }
}
