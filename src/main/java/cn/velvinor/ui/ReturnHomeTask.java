package cn.velvinor.ui;

/**
 * Runs SwitchUser.returnToHome on the UI thread once the switch work is done.
 */
class ReturnHomeTask implements Runnable {
    final SwitchUser owner;

    ReturnHomeTask(SwitchUser switchUser) {
        this.owner = switchUser;
    }

    @Override
    public void run() {
        this.owner.returnToHome();
    }
}
