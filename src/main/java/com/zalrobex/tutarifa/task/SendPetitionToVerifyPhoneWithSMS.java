/*
 * Asks an HTTP SMS gateway to send a verification code by SMS, then reports the outcome to a
 * listener on the main thread. doInBackground turns the phone number into E.164 form, builds an
 * XML request holding a message and a code derived from the IMEI, and posts it. It retries while
 * the gateway status is -6. sendSMS turns network failures into a local XML document with the same
 * result/status shape as a gateway reply, so getStatus handles both alike. onPostExecute maps the
 * final status string to either an OK or an error callback.
 */
package com.zalrobex.tutarifa.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Config;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.XMLParser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;

import me.xuender.unidecode.Unidecode;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import timber.log.Timber;

/**
 * The result type is the gateway status string, or null when the number is invalid or no status
 * was read.
 */
public class SendPetitionToVerifyPhoneWithSMS extends AsyncTask<Void, Void, String> {

    public interface OnSendPetitionToVerifyPhoneWithSMSActions {
    	public void onSendSMSVerificationOK();
    	public void onSendSMSVerificationError(int errorCode);
    }
    
    
    private final String countryCode;
    private final String phoneNumber;
    private static final String WEB_SERVICE_LLEIDA_NET = "http://sms.lleida.net/xmlapi/smsgw.cgi";
    /**
     * Gateway status that checkSMSStatus treats as success.
     */
    private final int LLEIDA_NET_STATUS_OK = 100;
    
    private OnSendPetitionToVerifyPhoneWithSMSActions onSendPetitionActions;
    
    
	public SendPetitionToVerifyPhoneWithSMS(String phoneNumber,
									String countryCode, 
									OnSendPetitionToVerifyPhoneWithSMSActions onVerifyPhoneWithSMS) {
		super();
		this.phoneNumber = phoneNumber;
		this.countryCode = countryCode;
		this.onSendPetitionActions = onVerifyPhoneWithSMS;
	}    
    
    

	/* ***************************************
	 *			doInBackground
	 * *************************************** */
    
	@Override
	protected String doInBackground(Void... params) {
    	
    	// telephone number parsing
    	final PhoneNumberUtil phoneUtil = AppWePlan.getPhoneUtil();
    	final Context context = AppWePlan.getInstance();
        Phonenumber.PhoneNumber phoneNumber2;
        // Upper bound used by the retry loop, read from the Config entry with id 1.
        final int retriesShort = Config.getById(1).getInt();
    	
        String countryNumber = "";
    	
        try {
        	// An unknown country code leaves the region empty, and parsing then depends on the
        	// number's own international prefix.
        	String region = "";
        	Country country = Country.getCountryByCountryCode(countryCode);
        	if (country != null) {
        		region = country.getIso();
        	}
        	
        	phoneNumber2 = phoneUtil.parse(phoneNumber, region);
            
                if (phoneUtil.isValidNumberForRegion(phoneNumber2, region)) {
                    // For example, "600123456" with region "ES" formats as "+34600123456".
                    countryNumber = phoneUtil.format(phoneNumber2, PhoneNumberUtil.PhoneNumberFormat.E164);
                }
            
        } catch (NumberParseException e) {
        	Timber.e(e, "Error at NumberParseException");
        }
        
        // A number that fails to parse or is invalid for the region returns null. checkSMSStatus
        // then maps null to status -1 and reports error -32000.
        if (TextUtils.isEmpty(countryNumber)) {
        	return null;
        }
		
        // Envio SMS server
        String body = context.getString(R.string.general_sms_message) + " -- " + createVerificationCode();
        // Transliterates the text to ASCII, which suits the iso-8859-1 declaration in the XML
        // request.
        body = Unidecode.decode(body);
        
        String xml_activo = new StringBuilder()
        .append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>")
            .append("<sms>")
                .append("<user>YOUR_SMS_USER</user>")
                .append("<password>YOUR_SMS_PASSWORD</password>")
                .append("<src>" + context.getString(R.string.general_sms_sender) + "</src>")
                .append("<dst>")
                    .append("<num>" + countryNumber + "</num>")
                .append("</dst>")
                .append("<txt>" + body + "</txt>")
            .append("</sms>")
        .toString();        
        
        Timber.d("Xml Body SMS = %s", xml_activo);

        
        // Holds the status from the last attempt only, since each pass resets it before parsing.
        String sRecibidoStatus = null;
        boolean retry;
        int retries = 0;
                
        do {
        	retry = false;
            String sRecibidoServer = sendSMS(xml_activo);

            Timber.d(sRecibidoServer);
            sRecibidoStatus = null;
            
            try{
            	if (sRecibidoServer != null){
                	sRecibidoStatus = getStatus(sRecibidoServer);			        	
                	if (sRecibidoStatus != null){
                		// Only status -6 causes a retry. Any other status, a parse failure or a
                		// null reply ends the loop.
                		if (Integer.valueOf(sRecibidoStatus) == -6){
                			retry = true;
                		}
                	}
		        }
            } catch (Exception e ){
                Timber.e(e, "VerificarSMS Exception");
            } 
            // The count includes the first attempt. With retriesShort = 2, the loop sends at most
            // three times.
            retries ++;
        } while(retry && retries <= retriesShort);
    	
		
    	return sRecibidoStatus;
    }

    @Override
    protected void onPostExecute(String sRecibidoStatus) {
    	super.onPostExecute(sRecibidoStatus);
		
    	checkSMSStatus(sRecibidoStatus);
    }
    
	
	/**
	 * The code is derived only from the device IMEI, so the same device always gets the same code.
	 * The IMEI is reversed, hashed with MD5, stripped to its decimal digits and cut to the first
	 * four. If MD5 is unavailable it returns null.
	 */
	public static String createVerificationCode() {
		String imei = Utils.getIMEI();
        imei = Utils.reverseString(imei);
        String sMD5 = "";
        try {
        	sMD5 = Utils.calculateMD5(imei);
            sMD5 = sMD5.replaceAll("[^0-9]+","");
            sMD5 = TextUtils.substring(sMD5, 0, 4);
        } catch (NoSuchAlgorithmException e) {
			Timber.e(e, "Error to calculate MD5");
            sMD5 = null;
        }
        Timber.d("verification code created: %s", sMD5);
		return sMD5;
	}

	
    private String sendSMS(String xml_body) {
        final int CONNECTION_TIMEOUT = 10*1000;
        final int SOCKET_TIMEOUT = 10*1000;
        
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(WEB_SERVICE_LLEIDA_NET);
        httpPost.setHeader("Content-type", "text/xml; charset=utf-8;");

        
        String strResult = null;
        try {
            // The XML is sent URL-form style as "xml=" followed by the document, encoded in UTF-8.
            StringEntity entity = new StringEntity("xml="+xml_body,"UTF-8");
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity2 = response.getEntity();
            strResult = EntityUtils.toString(entity2);
            
        } catch (ClientProtocolException e) {
            Timber.e(e, "ClientProtocolException : ");
            // Each failure becomes a fake result document with its own status: -111 for protocol
            // errors, -112 for connect timeouts, -113 for socket timeouts, -114 for other IO
            // errors, and -32000 for anything else.
            strResult = formatErrorXML(-111, e.getMessage());
        } catch (ConnectTimeoutException e) {
            Timber.e(e, "ConnectTimeoutException: ");
            strResult = formatErrorXML(-112, e.getMessage());
        } catch (SocketTimeoutException e) {
            Timber.e(e, "SocketTimeoutException");
            strResult = formatErrorXML(-113, e.getMessage());
        } catch (IOException e) {
            Timber.e(e, "IOException");
            strResult = formatErrorXML(-114, e.getMessage());
        } catch (Exception e) {
            Timber.e(e, "Exception");
            strResult = formatErrorXML(-32000, e.getMessage());
        }finally{
            Timber.d("Cerramos la ConexiÃ³n");
            // Runs on both success and failure, releasing the client's connections after every
            // attempt.
            httpClient.getConnectionManager().shutdown();
        }
        
        return strResult;
    }
	
	
	private void checkSMSStatus(String statusFromSMSServer) {
		Timber.d("checkSMSStatus");

		// -1 marks a null or empty status. -112 is the fallback when the text is not an integer.
		int statusCode = -1;
		if (!TextUtils.isEmpty(statusFromSMSServer)) {
			statusCode = -112;
	    	try {
	    		statusCode = Integer.valueOf(statusFromSMSServer);
	    	} catch (Exception e) {
			}
		}
		
    	// "100" reports OK, and "abc" becomes -112 and is reported as -112. A real gateway status
    	// of -112 is also reported as -112. Any other value, such as "-6" after the retries run
    	// out, is reported as -32000.
    	switch (statusCode) {
		case LLEIDA_NET_STATUS_OK:
			Timber.d("checkSMSStatus: STATUS OK");
			onSendPetitionActions.onSendSMSVerificationOK();
			break;
		case -112:
			Timber.w("checkSMSStatus: CONECTION_TIMEOUT");
			onSendPetitionActions.onSendSMSVerificationError(-112);
			break;
		default:
			Timber.w("checkSMSStatus: ERROR");
			onSendPetitionActions.onSendSMSVerificationError(-32000);
			break;
		}
	}


	/* ***********************************************************
	 * *					PARSER XML							 *
	 * ***********************************************************/

    private String getStatus(String xml) {
        String sStatus = null;
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml); // getting DOM element

        // When several result elements are present, the status of the last one wins. When there
        // are none, the method returns null.
        NodeList nl = doc.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++){
        	Element e = (Element) nl.item(i);
		  	sStatus = parser.getValue(e, "status"); 
        }
        
        Timber.d("verifyPhoneWithSMS status: " + sStatus);
        return sStatus;
    }
    
    
	/**
	 * Builds the same result/action/status/msg structure that getStatus reads, so a local failure
	 * can pass through the normal parsing path. The message is inserted without escaping.
	 */
	private String formatErrorXML (int iErrorRecibido,String sErrorRecibido)
	{
        String xml_activo = new StringBuilder()
        	.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>")
        		.append("<result>")
        		.append("<action>sms</action>")                        
        		.append("<status>" + iErrorRecibido +"</status>")
        		.append("<msg>" + sErrorRecibido + "</msg>")
        		.append("</result>")
        	.toString();
        	
		return xml_activo;
	}

}
