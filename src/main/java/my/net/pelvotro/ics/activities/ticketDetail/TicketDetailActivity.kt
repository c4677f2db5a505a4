/*
 * Shows one task's details and walks it through its workflow: an Assigned task can be accepted, an
 * Accepted one is checked in, and an In Progress one is checked out, each step needing a
 * checklist, a photo and a QR scan. The presenter receives the intent extras and fetches the task,
 * then answers through the View callbacks saveTaskStatus, assignDetail, failedDetail, showMessage
 * and setCheckIn. Request codes 4471 and 4472 return camera results, and 4551 and 4552 return scan
 * results, all to onActivityResult. The two photo path fields are shared state: set when a photo
 * is taken, cleared when it is removed, required before a scan, and their files are deleted when
 * leaving.
 */
package my.net.pelvotro.ics.activities.ticketDetail

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.io.File
import java.util.Calendar

import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.activities.camera.CameraActivity
import my.net.pelvotro.ics.base.BaseActivity
import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.entities.TaskStatus
import my.net.pelvotro.ics.libraries.Support

import org.jetbrains.anko.intentFor

class TicketDetailActivity: BaseActivity(), TicketDetailContracts.View {

    /**
     * Nullable so onDestroy can drop it. Every later call goes through ?. and does nothing once it
     * is null.
     */
    var presenter: TicketDetailContracts.Presenter? = TicketDetailPresenter(this)
    /**
     * Assigned only in initProgressDialog. onDestroy and the show/hide helpers touch it directly,
     * so onCreate must have reached that call first.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Filled by assignDetail. The QR result handler force-unwraps it, so the task detail must
     * arrive before a scan result is handled.
     */
    var siteUuid: String? = null
    /**
     * Non-null means a check-in photo file exists. It gates the check-in scan button and the QR
     * result, and blocks taking a second photo.
     */
    var checkInPhotoPath: String? = null
    var checkOutPhotoPath: String? = null
    var taskUuid: String? = null
    /**
     * Read only by assignDetail's "Assigned" branch to find the accept status uuid. If
     * saveTaskStatus has not run by then, the accept button only shows an error.
     */
    var taskStatusList: List<TaskStatus> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_detail)
        //onCreate of presenter
        this.presenter?.onCreate(intent.extras)

        initToolbar()
        initCheckBoxContent()
        // Set up before fetchDetail, because assignDetail and showMessage both call
        // hideProgressDialog on the dialog.
        initProgressDialog()
        this.presenter?.fetchDetail()
    }

    override fun onResume() {
        super.onResume()
        this.presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        this.presenter?.onPause()
    }

    override fun onDestroy() {
        this.presenter?.onDestroy()
        // From here on, presenter callbacks triggered by views are silently dropped.
        this.presenter = null
        // Photos that were never sent are removed from the cache directory when the screen goes
        // away.
        checkInPhotoPath?.let { deleteFilePhoto(it) }
        checkOutPhotoPath?.let { deleteFilePhoto(it) }
        progressDialog.dismiss()
        super.onDestroy()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.ticket_detail)
        toolbar.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initCheckBoxContent() {
        val checkBox1: CheckBox = findViewById(R.id.checkbox1_activity_ticket_detail)
        checkBox1.text = getString(R.string.content_checkbox1)

        val checkBox2: CheckBox = findViewById(R.id.checkbox2_activity_ticket_detail)
        checkBox2.text = getString(R.string.content_checkbox2)

        val checkBox3: CheckBox = findViewById(R.id.checkbox3_activity_ticket_detail)
        checkBox3.text = getString(R.string.content_checkbox3)

        val checkBox4: CheckBox = findViewById(R.id.checkbox4_activity_ticket_detail)
        checkBox4.text = getString(R.string.content_checkbox4)

        val checkBox12: CheckBox = findViewById(R.id.checkbox12_activity_ticket_detail)
        checkBox12.text = getString(R.string.content_checkbox12)

        val checkBox22: CheckBox = findViewById(R.id.checkbox22_activity_ticket_detail)
        checkBox22.text = getString(R.string.content_checkbox22)
    }

    /**
     * Picks a cache file with a 20-character random name plus ".jpeg" and hands its absolute path
     * to the camera under "file_image_path". onPhotoTaken reads the same key back from the result.
     * photoReqCode (4471 or 4472) decides which slot the photo fills.
     */
    private fun takePhoto(photoReqCode: Int) {
        val folder = Support.getCacheDirectory(this)
        val fileName = Support.generateRandomString(20) + ".jpeg"
        val file = File(folder, fileName)
        val intent = intentFor<CameraActivity>()
        intent.putExtra("file_image_path", file.absolutePath)
        startActivityForResult(intent, photoReqCode)
    }

    /**
     * Dispatches by request code. Codes not listed, including the scans' non-OK results, are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // check-in photo
            4471 ->
                onPhotoTaken(resultCode, data, 4471)
            // check-out photo
            4472 ->
                onPhotoTaken(resultCode, data, 4472)
            // check-in QR scan
            4551 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A scan only counts if a check-in photo is present. Otherwise it is dropped
                    // with a prompt to take the photo, and the user must scan again.
                    if (checkInPhotoPath != null) {
                        showProgressDialog()
                        val qrResult = data?.getStringExtra("qr_code_value")
                        val calendarDate = Calendar.getInstance()
                        val time = calendarDate.time
                        // The time of the scan result, not of the photo, is sent as the check-in
                        // time, formatted with the given pattern.
                        val checkIn = Support.dateToString(time, "yyyy-MM-dd'T'HH:mm:ssZZ")
                        // qrResult is force-unwrapped, so a returned intent without
                        // "qr_code_value" throws here.
                        this.presenter?.postCheckIn(this.siteUuid!!, qrResult!!, checkIn, checkInPhotoPath!!)
                    }else {
                        val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                        val message = getString(R.string.take_photo_message)
                        Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
            // check-out QR scan
            4552 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (checkOutPhotoPath != null) {
                        showProgressDialog()
                        val qrResult = data?.getStringExtra("qr_code_value")
                        val calendarDate = Calendar.getInstance()
                        val time = calendarDate.time
                        val checkOut = Support.dateToString(time, "yyyy-MM-dd'T'HH:mm:ssZZ")
                        this.presenter?.postCheckOut(this.siteUuid!!, qrResult!!, checkOut, checkOutPhotoPath!!)
                    }else {
                        val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                        val message = getString(R.string.take_photo_message)
                        Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * The file path comes from the returned intent rather than from the field, so a result with no
     * data or no extra does nothing. On success the path is stored in the slot chosen by
     * photoStat, the take-photo button is swapped for a preview, and a delete button is wired. On
     * any other result code, the file the camera may have written is removed.
     */
    private fun onPhotoTaken(resultCode: Int, data: Intent?, photoStat: Int) {
        var filename: String? = null
        if (data != null) {
            val extras = data.extras
            if (extras != null) {
                filename = extras.getString("file_image_path", null)
            }
        }
        if (filename != null) {
            if (resultCode == Activity.RESULT_OK) {
                val bmp = Support.generateThumbnail(filename)
                when (photoStat) {
                    4471 -> {
                        checkInPhotoPath = filename
                        // Captured by the delete listener, so that button always removes this
                        // particular file, even if the field changes later.
                        val path = filename
                        val photoContainer: Button = findViewById(R.id.button_take_photo_activity_ticket_detail)
                        photoContainer.visibility = View.GONE
                        val photoRL: RelativeLayout = findViewById(R.id.photo_relative_layout_activity_ticket_detail)
                        photoRL.visibility = View.VISIBLE
                        val photoImageView: ImageView = findViewById(R.id.photo_activity_ticket_detail)
                        photoImageView.setImageBitmap(bmp)
                        val photoDelete: ImageButton = findViewById(R.id.photo_delete_activity_ticket_detail)
                        // Keeps the delete button drawn above the preview image inside the
                        // RelativeLayout.
                        photoDelete.bringToFront()
                        photoDelete.setOnClickListener {_ ->
                            run {
                                deletePhoto(path, photoStat)
                            }
                        }
                    }
                    4472 -> {
                        checkOutPhotoPath = filename
                        val path = filename
                        val photoContainer: Button = findViewById(R.id.button_take_photo_check_out_activity_ticket_detail)
                        photoContainer.visibility = View.GONE
                        val photoRL: RelativeLayout = findViewById(R.id.photo_check_out_relative_layout_activity_ticket_detail)
                        photoRL.visibility = View.VISIBLE
                        val photoImageView: ImageView = findViewById(R.id.photo_check_out_activity_ticket_detail)
                        photoImageView.setImageBitmap(bmp)
                        val photoDelete: ImageButton = findViewById(R.id.photo_check_out_delete_activity_ticket_detail)
                        photoDelete.bringToFront()
                        photoDelete.setOnClickListener {_ ->
                            run {
                                deletePhoto(path, photoStat)
                            }
                        }
                    }
                }
            }else {
                // Cancelled or failed captures may still have created the file, so it is removed
                // to avoid leaving orphans in the cache.
                val file = File(filename)
                if (file.exists())
                    file.delete()
            }
        }
    }

    /**
     * Removes the photo file, then resets the matching slot's views and path in finally, so the UI
     * and field are restored even if deletion throws. Clearing the path lets takePhoto run again
     * and blocks scanning until a new photo exists.
     */
    private fun deletePhoto(photoPath: String, photoStat: Int) {
        try{
            val file = File(photoPath)
            file.delete()
        }catch (e: Exception) {
            e.printStackTrace()
        } finally {
            when (photoStat) {
                4471 -> {
                    val photoContainer: Button = findViewById(R.id.button_take_photo_activity_ticket_detail)
                    photoContainer.visibility = View.VISIBLE
                    val photoRL: RelativeLayout = findViewById(R.id.photo_relative_layout_activity_ticket_detail)
                    photoRL.visibility = View.GONE
                    val photoImageView: ImageView = findViewById(R.id.photo_activity_ticket_detail)
                    photoImageView.setImageBitmap(null)
                    checkInPhotoPath = null
                }
                4472 -> {
                    val photoContainer: Button = findViewById(R.id.button_take_photo_check_out_activity_ticket_detail)
                    photoContainer.visibility = View.VISIBLE
                    val photoRL: RelativeLayout = findViewById(R.id.photo_check_out_relative_layout_activity_ticket_detail)
                    photoRL.visibility = View.GONE
                    val photoImageView: ImageView = findViewById(R.id.photo_check_out_activity_ticket_detail)
                    photoImageView.setImageBitmap(null)
                    checkOutPhotoPath = null
                }
            }
        }
    }

    /**
     * Deletes the file only and leaves views and fields untouched. It is used when the screen is
     * leaving.
     */
    private fun deleteFilePhoto(path: String) {
        try{
            val file = File(path)
            file.delete()
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The paths are not cleared here, so onDestroy tries to delete the same files again. By then
     * they are already gone.
     */
    override fun onBackPressed() {
        checkInPhotoPath?.let { deleteFilePhoto(it) }
        checkOutPhotoPath?.let { deleteFilePhoto(it) }
        super.onBackPressed()
    }

    /**
     * Stores the working flag together with the current task uuid. Turning it off writes an empty
     * uuid rather than removing the key.
     */
    override fun setCheckIn(check: Boolean) {
        val sharedPref = getSharedPreferences("iwkmonitoringsystem", Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putBoolean("on_working_shared_preference", check)
        if (check) {
            editor?.putString("uuid", this.taskUuid)
        }else {
            editor?.putString("uuid", "")
        }
        editor?.apply()
    }

    override fun saveTaskStatus(taskStatus: List<TaskStatus>) {
        this.taskStatusList = taskStatus
    }

    /**
     * Hides the progress dialog and records the site and task uuids, then configures sections by
     * the exact status string. A status matching none of the four cases leaves the layout as
     * inflated. The text fields below are set only when their values are non-null, so missing
     * values keep the layout's defaults.
     */
    override fun assignDetail(task: Task) {
        this.hideProgressDialog()
        this.siteUuid = task.site?.uuid
        this.taskUuid = task.uuid

        val status = task.taskStatus
        if (status != null) {
            val statusTV = findViewById<TextView>(R.id.status_activity_ticket_detail)
            statusTV.setTextColor(Color.parseColor(Support.getStatusColor(status, Support.STATUS_COLOR.TASK)))
            statusTV.text = status
            when (status) {
                "Accepted" -> {
                    val layoutCheckInList: LinearLayout = findViewById(R.id.layout_check_list_activity_ticket_detail)
                    layoutCheckInList.visibility = View.VISIBLE

                    val layoutCheckOutList: LinearLayout = findViewById(R.id.layout_check_out_list_activity_ticket_detail)
                    layoutCheckOutList.visibility = View.GONE

                    val acceptButton: Button = findViewById(R.id.button_accept_activity_ticket_detail)
                    acceptButton.visibility = View.GONE

                    val button_take_photo: Button = findViewById(R.id.button_take_photo_activity_ticket_detail)
                    button_take_photo.setOnClickListener {

                            val checkBox1: CheckBox = this.findViewById(R.id.checkbox1_activity_ticket_detail)
                            val checkBox2: CheckBox = this.findViewById(R.id.checkbox2_activity_ticket_detail)
                            val checkBox3: CheckBox = this.findViewById(R.id.checkbox3_activity_ticket_detail)
                            val checkBox4: CheckBox = this.findViewById(R.id.checkbox4_activity_ticket_detail)

                        // All four check-in boxes must be ticked. checkBox12 and checkBox22 belong
                        // to check-out and are not checked here.
                        if (checkBox1.isChecked && checkBox2.isChecked && checkBox3.isChecked && checkBox4.isChecked) {
                            // While a photo exists, the button does nothing. The user must delete
                            // the photo through its delete button first.
                            if (checkInPhotoPath == null)
                                this.takePhoto(4471)
                        }else {
                            val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                            val message = getString(R.string.check_box_message)
                            Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()
                        }
                    }
                    val button_scan: Button = findViewById(R.id.button_check_in_activity_ticket_detail)
                    button_scan.setOnClickListener {
                        if (checkInPhotoPath != null) {
                            // The presenter starts the scan with 4551, and the result returns to
                            // onActivityResult.
                            this.presenter?.onClickScan(4551)
                        }else {
                            val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                            val message = getString(R.string.take_photo_message)
                            Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()
                        }
                    }
                }
                "Assigned" -> {
                    // The uuid is looked up by name. If several entries are named "Accepted", the
                    // last one wins. For example, [Assigned:a1, Accepted:b2] gives "b2". If there
                    // is none, it stays "" and the button reports an error instead of accepting.
                    var acceptUuid = ""
                    for (taskStat in this.taskStatusList) {
                        when (taskStat.name) {
                            "Accepted" -> {
                                acceptUuid = taskStat.uuid ?: ""
                            }
                        }
                    }
                    val acceptButton: Button = findViewById(R.id.button_accept_activity_ticket_detail)
                    acceptButton.setOnClickListener {
                        if (acceptUuid != "") {
                            // The dialog stays up until the presenter answers through assignDetail
                            // or showMessage, both of which hide it.
                            showProgressDialog()
                            val taskUuid: String? = task.uuid
                            taskUuid?.let {
                                this.presenter?.onClickAccept(acceptUuid, taskUuid)
                            } ?: run {
                                hideProgressDialog()
                                val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                                Snackbar.make(view!!, "UUID is empty", Snackbar.LENGTH_SHORT).show()
                            }
                        }else {
                            val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                            Snackbar.make(view!!, "Accept UUID is empty", Snackbar.LENGTH_SHORT).show()
                        }
                    }
                }
                "In Progress" -> {
                    val acceptButton: Button = findViewById(R.id.button_accept_activity_ticket_detail)
                    acceptButton.visibility = View.GONE

                    val layoutCheckInList: LinearLayout = findViewById(R.id.layout_check_list_activity_ticket_detail)
                    layoutCheckInList.visibility = View.GONE

                    val layoutCheckOutList: LinearLayout = findViewById(R.id.layout_check_out_list_activity_ticket_detail)
                    layoutCheckOutList.visibility = View.VISIBLE
                    // Clearing the field means any check-in photo file is no longer deleted by
                    // onBackPressed or onDestroy.
                    checkInPhotoPath = null

                    val button_take_photo_check_out: Button = findViewById(R.id.button_take_photo_check_out_activity_ticket_detail)
                    button_take_photo_check_out.setOnClickListener {

                            val checkBox12: CheckBox = this.findViewById(R.id.checkbox12_activity_ticket_detail)
                            val checkBox22: CheckBox = this.findViewById(R.id.checkbox22_activity_ticket_detail)

                        // Only the two check-out boxes are required before the check-out photo.
                        if (checkBox12.isChecked && checkBox22.isChecked) {
                            if (checkOutPhotoPath == null)
                                this.takePhoto(4472)
                        }else {
                            val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                            val message = getString(R.string.check_box_message)
                            Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()
                        }
                    }
                    val button_scan: Button = findViewById(R.id.button_check_out_activity_ticket_detail)
                    button_scan.setOnClickListener {
                        if (checkOutPhotoPath != null) {
                            // Uses 4552 so the scan result is routed to the check-out branch.
                            this.presenter?.onClickScan(4552)
                        }else {
                            val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                            val message = getString(R.string.take_photo_message)
                            Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()
                        }
                    }
                }
                "Completed" -> {
                    // As with the check-in path above, any check-out photo file is no longer
                    // cleaned up on exit.
                    checkOutPhotoPath = null

                    val layoutCheckInList: LinearLayout = findViewById(R.id.layout_check_list_activity_ticket_detail)
                    layoutCheckInList.visibility = View.GONE

                    val layoutCheckOutList: LinearLayout = findViewById(R.id.layout_check_out_list_activity_ticket_detail)
                    layoutCheckOutList.visibility = View.GONE

                    val acceptButton: Button = findViewById(R.id.button_accept_activity_ticket_detail)
                    acceptButton.visibility = View.GONE

                    // All action sections are hidden and only the completed block remains.
                    val completedLayout: LinearLayout = findViewById(R.id.layout_completed_activity_ticket_detail)
                    completedLayout.visibility = View.VISIBLE
                }
            }
        }
        val name = task.name
        if (name != null) {
            val nameTV: TextView = findViewById(R.id.name_activity_ticket_detail)
            nameTV.text = name
        }
        val site = task.site?.name
        if (site != null) {
            val siteTV: TextView = findViewById(R.id.site_activity_ticket_detail)
            siteTV.text = site
        }
        val address = task.site?.address
        if (address != null) {
            val addressTV: TextView = findViewById(R.id.address_activity_ticket_detail)
            addressTV.text = address
        }
        val purpose = task.note
        if (purpose != null) {
            val purposeTV: TextView = findViewById(R.id.purpose_activity_ticket_detail)
            purposeTV.text = purpose
        }
    }

    /**
     * The dialog's dismiss listener calls onBackPressed, so closing it by OK or otherwise leaves
     * the screen and deletes pending photo files.
     */
    override fun failedDetail() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.failed_fetch))
                .setTitle(getString(R.string.error))
                .setPositiveButton(getString(R.string.button_ok)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setOnDismissListener {
                    onBackPressed()
                }
                .create()
                .show()
    }

    /**
     * Hides the progress dialog first so the Snackbar is not left behind a blocking dialog after a
     * request finishes.
     */
    override fun showMessage(message: String) {
        hideProgressDialog()
        val view = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()
    }

    private fun initProgressDialog() {
        this.progressDialog = ProgressDialog(this)
        // Not cancelable, so it closes only through hideProgressDialog or onDestroy.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.progress_wait))
    }

    /**
     * Skipped while finishing to avoid showing a window on a dying activity. The isShowing check
     * makes repeated calls harmless.
     */
    fun showProgressDialog() {
        if (!this.isFinishing) {
            if (!this.progressDialog.isShowing)
                this.progressDialog.show()
        }
    }

    /**
     * Also skipped while finishing. In that case onDestroy dismisses the dialog instead.
     */
    override fun hideProgressDialog() {
        if (!this.isFinishing) {
            if (this.progressDialog.isShowing)
                this.progressDialog.dismiss()
        }
    }
}
