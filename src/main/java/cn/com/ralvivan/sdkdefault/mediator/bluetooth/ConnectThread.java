package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

/**
 * Logs the phone's NFC reader in to the reader server and leaves the relay to the native link;
 * a failed login retries or ends the read (NfcCardImpl.retryOrFail).
 */
final class ConnectThread extends Thread {
    private final NfcCardImpl owner;

    ConnectThread(NfcCardImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean connected;
        try {
            connected = owner.nfcComm != null && owner.nfcComm.Connect(owner.getServerAddress(), owner.getServerPort(),
                    owner.deviceId, owner.simSerial, owner.key);
        } catch (Exception e) {
            DeviceLog.error("SENTER.DEVICE_LOG", "server connect: " + e);
            connected = false;
        }
        if (!connected) {
            owner.retryOrFail();
        }
    }
}
