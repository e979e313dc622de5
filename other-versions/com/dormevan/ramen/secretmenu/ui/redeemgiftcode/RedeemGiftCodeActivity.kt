/*
 * Redeems a gift code that the user types into a text-input dialog. The code is sent through the
 * shared Oracle's repository, and a failure is reported with a toast. The companion's oracle must
 * be assigned before this activity starts, or the activity closes at once. Confirming, cancelling
 * and dismissing the dialog each end in finish(), and a returned result, success or failure, also
 * ends in finish().
 */
package com.dormevan.ramen.secretmenu.ui.redeemgiftcode

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dormevan.base.networking.NetworkError
import com.dormevan.oracle.api.OracleService.Users
import dialogs.TextInputListener
import dialogs.showTextInputDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import oracle.Oracle
import resources.R
import result.ApiResult

internal class RedeemGiftCodeActivity : AppCompatActivity() {

    companion object {
        /**
         * Reports whether the lateinit property has been assigned. onCreate checks it first,
         * because reading oracle before assignment throws UninitializedPropertyAccessException.
         */
        val hasOracle get() = ::oracle.isInitialized
        /**
         * Lives in the companion, so one value is shared by every launch of this activity.
         */
        internal lateinit var oracle: Oracle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_redeem_gift_code)

        // Runs after the layout is set. Without an oracle the screen closes and the dialog is
        // never shown.
        if (!hasOracle) {
            finish()
            return
        }

        // The dismiss listener chained onto the call's result finishes the activity whenever the
        // dialog closes, whatever the cause.
        showTextInputDialog(
            title = getString(R.string.redeem_gift_code),
            message = getString(R.string.redeem_gift_code_message),
            placeholderText = getString(R.string.redeem_gift_code_placeholder),
            positiveText = getString(R.string.redeem),
            listener = object : TextInputListener {
                override fun onConfirmed(dialog: DialogInterface, index: Int, text: String) {
                    // Not tied to this screen's lifecycle: the dialog's dismissal finishes the
                    // activity while the redemption is still running.
                    CoroutineScope(Dispatchers.Main).launch {
                        runCatching {
                            val response = oracle.repository.redeemGiftCode(
                                Users.GiftCodeRedemptionRequest(text)
                            )
                            when (response) {
                                is ApiResult.Success -> Unit
                                is ApiResult.Failure -> {
                                    val message = when (val errorResponse = response.error) {
                                        is NetworkError.HttpError -> {
                                            // A null data or errorCode falls back to the generic
                                            // message. For example, code 821 picks
                                            // redeem_gift_code_error_821, while 824 gets
                                            // redeem_gift_code_error.
                                            when (errorResponse.data?.errorCode) {
                                                820 -> getString(R.string.redeem_gift_code_error_820)
                                                821 -> getString(R.string.redeem_gift_code_error_821)
                                                822 -> getString(R.string.redeem_gift_code_error_822)
                                                823 -> getString(R.string.redeem_gift_code_error_823)
                                                else -> getString(R.string.redeem_gift_code_error)
                                            }
                                        }
                                        else -> getString(R.string.redeem_gift_code_error)
                                    }
                                    // Uses the application context because the activity may
                                    // already be finishing when the result arrives.
                                    Toast.makeText(
                                        applicationContext, message, Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            finish()
                        }
                    }
                }
            },
            negativeText = getString(R.string.cancel),
            negativeClickListener = { _, _ -> finish() },
            strictMode = false
        ).setOnDismissListener { finish() }
    }

}
