/*
 * Receives Firebase Cloud Messaging callbacks and passes each incoming message and new token to
 * the app container's firebase modules on background coroutines, doing nothing when those modules
 * are absent.
 */
package com.dormevan.theirs.firebasecloudmessaging

import app.AppContainer
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BSFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Forward the message to the messaging module, if one is configured.
        GlobalScope.launch(Dispatchers.IO) {
            AppContainer.instance.firebase?.messaging?.messageReceived(remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        // With no dispatcher given, GlobalScope runs this on Dispatchers.Default rather than IO.
        GlobalScope.launch {
            AppContainer.instance.firebase?.token?.tokenUpdated(firebaseToken = token)
        }
    }

    companion object
}
