/*
 * Edits a nickname: the field is filled from the "nikeName" extra, and saveNike returns the
 * trimmed text under "changeNikeName" with result code 201. goBack closes without setting a
 * result.
 */
package com.cybebex.bixinshop.ui.activity

import android.view.View
import android.widget.EditText

import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity

class Change_nike : BaseActivity(){
    override fun initViews() {
        val nikeName=intent.getStringExtra("nikeName")
        findViewById<EditText>(R.id.nike_user).setText(nikeName)
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_change_nike
    }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    fun goBack(view: View){
        finish()

    }
    fun saveNike(view: View){
        // Reuses the launching intent as the result, so its original extras go back as well.
        val intent=intent
        intent.putExtra("changeNikeName",findViewById<EditText>(R.id.nike_user).text.toString().trim())
        setResult(201,intent)
        finish()
    }
}
