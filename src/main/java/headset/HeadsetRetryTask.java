/*
 * Runnable posted one second after a headset connect starts; it runs the A2DP step with the
 * listener's connector, device and connect flag.
 */
package headset;

class HeadsetRetryTask implements Runnable {
    final HeadsetServiceListener serviceListener;

    HeadsetRetryTask(HeadsetServiceListener listener) {
        this.serviceListener = listener;
    }

    @Override
    public void run() {
        //headset连接后再连接A2DP
        HeadsetConnector.connectA2dpProfileFor(serviceListener.connector, serviceListener.device, serviceListener.connect);
    }
}
