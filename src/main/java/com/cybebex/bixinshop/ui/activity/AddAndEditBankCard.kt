/*
 * Lets the user add a new bank card or edit an existing one and submits it to the server with
 * OkGo. The intent's type extra selects the mode: edit mode first loads the stored account and
 * fills the form, and add mode starts empty. The bank is chosen in ChooseBankAty, whose result
 * supplies the bank name and type. saveBankCard checks the form and then calls addEditAccount,
 * which posts every field and closes the screen on success. The same fields hold the loaded
 * values, the picker result and the user's input, and the save request reads all of them.
 */
package com.cybebex.bixinshop.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.base.BaseResponse
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.event.AddAccountEvent
import com.cybebex.bixinshop.response.AccountInfoResponse
import com.cybebex.bixinshop.utils.NameUtils
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

class AddAndEditBankCard: BaseActivity() {
    var chooseBankAction: LinearLayout? = null
    /**
     * Serves as both the request code and the expected result code for the bank picker, so
     * onActivityResult accepts a result only when both equal 200.
     */
    private val requestCodeChooseBankAty = 200
    private var cardUserName: EditText? = null
    private var cardBranch: EditText? = null
    private var bankCardNumber: EditText? = null
    private var openCard: TextView? = null
    /**
     * Id of the account being edited. It stays empty in add mode and is still sent as the id
     * parameter.
     */
    private var accountId = ""
    /**
     * Only onActivityResult sets this, so an edit that keeps the loaded bank submits an empty
     * bank_type.
     */
    private var type = ""
    override fun initViews() {
        // Any type extra other than "add", including a missing one, takes the edit path, which
        // requires a card_id extra because of the non-null assertion.
        if(intent.getStringExtra("type") != "add"){
            accountId = intent.getStringExtra("card_id")!!
            setTitleMiddleText("编辑银行卡")
            // The request is asynchronous, so the views looked up below are assigned before its
            // callback writes into them.
            getAccountInfo()
        }else{
            setTitleMiddleText("添加银行卡")
        }
        chooseBankAction = findViewById(R.id.choose_bank_action)
        cardUserName = findViewById(R.id.card_user_name)
        cardBranch = findViewById(R.id.card_branch)
        bankCardNumber = findViewById(R.id.bank_card_number)
        openCard = findViewById(R.id.open_card)
        initListener()
    }
    private fun initListener(){
        chooseBankAction!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               startActivityForResult(Intent(this@AddAndEditBankCard, ChooseBankAty::class.java), requestCodeChooseBankAty)
            }
        })
    }

    override fun getChildInflateLayout() : Int{
        return R.layout.add_edit_bank_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == requestCodeChooseBankAty && resultCode == requestCodeChooseBankAty){
            // Shows the chosen bank name in black text and keeps its type for the save request.
            openCard!!.setText(data!!.getStringExtra("card"))
            type = data!!.getStringExtra("type")!!
            openCard!!.setTextColor(Color.BLACK)
        }
    }

    /**
     * Checks the bank, branch, card number, card number length and name in that order. The first
     * failure shows a toast and returns without sending anything.
     */
    fun saveBankCard(view: View){
        var content = openCard!!.text.toString()
        if(content.trim() == ""){
            ToastUtils.showToast(this,"请选择收款银行")
            return
        }
         content = cardBranch!!.text.toString()
        if(content.trim() == ""){
            ToastUtils.showToast(this,"请填写开户行")
            return
        }
        content = bankCardNumber!!.text.toString()
        if(content.trim() == ""){
            ToastUtils.showToast(this,"请填写银行卡卡号")
            return
        }
        content = bankCardNumber!!.text.toString()
        // The trimmed card number must be longer than 15 characters: a 16-digit number passes and
        // a 15-digit one is rejected.
        if(content.trim().length>15 == false){
            ToastUtils.showToast(this,"请填写正确的银行卡号")
            return
        }
        content = cardUserName!!.text.toString()
        if(content.trim() == ""){
            ToastUtils.showToast(this,"请填写姓名")
            return
        }
       addEditAccount()
    }

    private fun addEditAccount(){
        // Sends the form fields as post parameters. is_default is always "0", and uid comes from
        // preferences with an empty default.
        OkGo.post<BaseResponse>(ConfigServerInterface.getIntances().SAVEACCOUNTS)
                .tag(this)
                .params("id",accountId)
                .params("uid",PreferenceHelper.getString("uid",""))
                .params("account_bank",openCard!!.text.toString())
                .params("account_branck",cardBranch!!.text.toString())
                .params("bank_type",type)
                .params("make_accounts",bankCardNumber!!.text.toString())
                .params("is_default","0")
                .params("accounts_uname",cardUserName!!.text.toString())
                .execute(object: Callback<BaseResponse>{
                    override fun onStart(request: Request<BaseResponse, out Request<*, *>>?) {
                        showLodingHub("正在提交")
                    }

                    // On success it notifies EventBus subscribers with an AddAccountEvent and
                    // closes the screen. Otherwise it shows the server's error text and keeps the
                    // form open.
                    override fun onSuccess(response: Response<BaseResponse>) {
                        if (response.body().isSucc()) {
                            EventBus.getDefault().post(AddAccountEvent(""))
                            ToastUtils.showToast(applicationContext, "提交成功")
                            finish()
                        } else {
                            ToastUtils.showToast(applicationContext, response.body().error)
                        }
                    }

                    override fun onCacheSuccess(response: Response<BaseResponse>) {
                    }

                    override fun onError(response: Response<BaseResponse>) {
                    }

                    override fun uploadProgress(progress: Progress) {
                    }

                    // Reads the raw body as a string and parses it with Gson before onSuccess
                    // receives it.
                    override fun convertResponse(response: okhttp3.Response): BaseResponse {
                       return Gson().fromJson<BaseResponse>(response.body!!.string(),BaseResponse::class.java)
                    }

                    override fun downloadProgress(progress: Progress) {
                    }

                    // Runs once the request ends, so the indicator shown in onStart is also hidden
                    // after a failure.
                    override fun onFinish() {
                        cancelHub()
                    }
                })
    }

    /**
     * Copies the stored bank, branch, card number and name into the form. The name passes through
     * NameUtils.handle first.
     */
    private fun getAccountInfo(){
        OkGo.post<AccountInfoResponse>(ConfigServerInterface.getIntances().GETACCOUNTINFO)
                .tag(this)
                .params("id",accountId)
                .params("uid",PreferenceHelper.getString("uid",""))
                .execute(object: Callback<AccountInfoResponse>{
                    override fun onStart(request: Request<AccountInfoResponse, out Request<*, *>>?) {
                        showLodingHub("正在加载")
                    }

                    override fun onSuccess(response: Response<AccountInfoResponse>) {
                        if (response.body().isSucc()) {
                            openCard!!.setText(response.body().account_bank)
                            openCard!!.setTextColor(Color.BLACK)
                            cardBranch!!.setText(response.body().account_branck)
                            bankCardNumber!!.setText(response.body().make_accounts)
                            cardUserName!!.setText(NameUtils.handle(response.body().accounts_uname))

                        } else {
                            ToastUtils.showToast(applicationContext, response.body().error)
                        }
                    }

                    override fun onCacheSuccess(response: Response<AccountInfoResponse>) {
                    }

                    override fun onError(response: Response<AccountInfoResponse>) {
                    }

                    override fun uploadProgress(progress: Progress) {
                    }

                    override fun convertResponse(response: okhttp3.Response): AccountInfoResponse {
                        return Gson().fromJson<AccountInfoResponse>(response.body!!.string(),AccountInfoResponse::class.java)
                    }

                    override fun downloadProgress(progress: Progress) {
                    }

                    override fun onFinish() {
                        cancelHub()
                    }
                })
    }
}
