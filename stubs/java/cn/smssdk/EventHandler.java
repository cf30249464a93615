// Stand-in for Mob SMSSDK (cn.smssdk), which is not served: only the members this app calls.
package cn.smssdk;

/**
 * Receives the outcome of SMSSDK requests, on the main thread.
 */
public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE, EVENT_SUBMIT_VERIFICATION_CODE or
     *               EVENT_GET_VOICE_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or RESULT_ERROR
     * @param data   the phone number when complete, the Throwable when not
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
