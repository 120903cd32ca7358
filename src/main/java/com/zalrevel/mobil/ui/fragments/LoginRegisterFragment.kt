/*
 * Signs the user in with Facebook or Google, passes the provider token to AWS Cognito as a
 * federated sign-in, and then pulls four Cognito Sync datasets into Hawk local storage before
 * relaunching HomeActivity. Control runs from a button, through the provider SDK and its result
 * (the Facebook callback or onActivityResult), into authOnCognito and initCognitoForAppSync. From
 * there the onSuccess/onFailure callbacks chain the dataset syncs in order: userInfo, then
 * booksRead, then favBooks, then favCharacters. The chain's position is held in awsSyncState, and
 * the datasets themselves live in the shared Zalrevel fields. The button enabled flags and
 * HomeActivity.syncProcessOnApp carry the progress of the UI. onSetupView must run before any
 * sign-in, because it creates firebaseAuth, callbackManager and mGoogleSignInClient.
 */
package com.zalrevel.mobil.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.auth.core.IdentityProvider
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amazonaws.mobile.auth.core.signin.SignInProviderResultHandler
import com.amazonaws.mobile.auth.google.GoogleSignInProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.mobileconnectors.cognito.Dataset
import com.amazonaws.mobileconnectors.cognito.Record
import com.amazonaws.mobileconnectors.cognito.SyncConflict
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException
import com.amazonaws.regions.Regions
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.AwsSyncState
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.utils.AwsDataHelper
import com.zalrevel.mobil.common.utils.jsonToIntArray
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentLoginRegisterBinding
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.UserAccount
import com.zalrevel.mobil.models.UserPoint
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.logInWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance acts as the Dataset.SyncCallback for all four datasets, so each synchronize call
 * reports back here and awsSyncState tells the callbacks which dataset just finished.
 */
class LoginRegisterFragment : BindingFragment<FragmentLoginRegisterBinding>(R.layout.fragment_login_register),
    Dataset.SyncCallback {

    internal val TAG: String = this.javaClass.simpleName
    lateinit var provider: GoogleSignInProvider
    lateinit var mGoogleSignInOptions : GoogleSignInOptions
    lateinit var mGoogleSignInClient : GoogleSignInClient
    private lateinit var firebaseAuth: FirebaseAuth
    /**
     * Stays null until the coroutine in configureFacebookLogin creates it; the forward in
     * onActivityResult uses ?. so it does nothing while this is null.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Null until initCognitoForAppSync sets STATE_USERINFO; while it is null, every sync callback
     * falls into its else branch and does nothing.
     */
    private var awsSyncState: AwsSyncState? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Sends one analytics event with a single string parameter under eventKey.value; nothing is
     * logged when Zalrevel.firebaseAnalytics is null.
     */
    override fun firebaseLogEvent(eventName: FirebaseEventNames, eventKey: FirebaseEventKeys, value: String) {
        val bundle = Bundle()
        bundle.putString(eventKey.value, value)
        Zalrevel.firebaseAnalytics?.logEvent(eventName.name, bundle)
    }

    override fun onSetupView(rootView: View) {

        binding.tvSettingsTitle.text = getString(R.string.login_register_title)

        firebaseLogEvent(FirebaseEventNames.screenview,FirebaseEventKeys.screenview,"login")

        binding.header.ivBackSettings.setSafeOnClickListener {
            activity?.onBackPressed()
        }

        // signInWithGoogle starts the account picker with request code 1, and onActivityResult
        // later picks up its result by that code.
        binding.loginFormGoogleLoginButton.setOnClickListener {
            signInWithGoogle()
            firebaseLogEvent(FirebaseEventNames.engagement ,FirebaseEventKeys.button,"connect_google_login")
        }

        // Assigned during setup so that firebaseAuthWithGoogle can use it; the click listener
        // above only runs after a later tap, by which time this is set.
        firebaseAuth = FirebaseAuth.getInstance()

        configureFacebookLogin()
        configureGoogleSignIn()
    }

    private fun configureFacebookLogin(){

        // The callback registration runs in a coroutine on the IO dispatcher, so callbackManager
        // is filled in only once that coroutine has run, not when configureFacebookLogin returns.
        lifecycleScope.launch(Dispatchers.IO) {
            try {

                callbackManager = CallbackManager.Factory.create()

                LoginManager.getInstance().registerCallback(callbackManager, object :
                    FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        // After a successful Facebook login, a Graph "me" request fetches the
                        // fields set below; its callback turns the profile into a UserAccount and
                        // federates the Facebook access token into Cognito.
                        val request = GraphRequest.newMeRequest(loginResult.accessToken){ obj, response ->
                            Log.d("Data",  response.toString())
                            // If the Graph response has no object, data is a success holding null,
                            // and the buttons come back as after a failed sign-in. Only a thrown
                            // exception navigates back.
                            val data = runCatching {
                                obj?.let{ getFacebookData(it)}
                            }

                            if (data.isSuccess) {
                                data.getOrNull()?.let {

                                    // Missing keys become empty strings, so a profile without an
                                    // email gives UserAccount("Facebook", first, last, "").
                                    val email = it["email"] as? String ?: ""
                                    val firstName = it["first_name"] as? String ?: ""
                                    val lastName = it["last_name"] as? String ?: ""
                                    val userAccount = UserAccount("Facebook", firstName, lastName, email)
                                    // Cognito checks the Facebook access token, not the Graph
                                    // data; the Graph profile only fills the UserAccount that
                                    // authOnCognito stores after success.
                                    authOnCognito(com.amazonaws.mobile.client.IdentityProvider.FACEBOOK.toString(), loginResult.accessToken.token, userAccount)

                                } ?: enableUiElements()
                            }else{
                                if (data.isFailure){
                                    activity?.onBackPressed()
                                }
                            }

                        }

                        val parameters = Bundle()
                        // This list decides which keys getFacebookData can find; a field the
                        // response lacks is skipped by its has() check there.
                        parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location")
                        request.parameters = parameters
                        request.executeAsync()

                    }

                    // On cancel or error, nothing reaches Cognito: both buttons are re-enabled,
                    // syncProcessOnApp goes to 2 and a short toast is shown.
                    override fun onCancel() {
                        (activity as? HomeActivity)?.syncProcessOnApp?.value = 2
                        binding.btnAuthWithFacebook.isEnabled = true
                        binding.btnAuthWithGoogle.isEnabled = true
                        Toast.makeText(requireActivity(), "Giriş işlemi iptal Edildi", Toast.LENGTH_SHORT).show()
                    }

                    override fun onError(exception: FacebookException) {
                        (activity as? HomeActivity)?.syncProcessOnApp?.value = 2
                        binding.btnAuthWithFacebook.isEnabled = true
                        binding.btnAuthWithGoogle.isEnabled = true
                        Toast.makeText(requireActivity(), "Bilinmeyen bir hata oluştu", Toast.LENGTH_SHORT).show()
                    }

                })

            }catch (e: Exception){
                Log.e("Error",e.message.toString())
                Toast.makeText(requireActivity(), "Bilinmeyen bir hata oluştu", Toast.LENGTH_SHORT).show()
            }
        }

        // Login starts only when the connectivity listener reports a connection; with no
        // connection, or a null listener, the tap does nothing.
        binding.btnAuthWithFacebook.setOnClickListener {

            if (Zalrevel.internetConnectionListener?.isConnectingToInternet() == true){
                firebaseLogEvent(FirebaseEventNames.engagement ,FirebaseEventKeys.button,"connect_facebook_login")
                // The Facebook result returns through the else branch of onActivityResult into
                // callbackManager, which fires the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            }

        }
    }
    private fun configureGoogleSignIn(){

        provider = GoogleSignInProvider()

        // requestIdToken with the web client id makes account.idToken available, and
        // firebaseAuthWithGoogle passes that token to both Cognito and Firebase.
        mGoogleSignInOptions= GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.web_client_id))
            .requestEmail()
            .requestProfile()
            .build()

        mGoogleSignInClient= GoogleSignIn.getClient(requireContext(),mGoogleSignInOptions)
    }
    /**
     * Request code 1 is the value onActivityResult matches to tell the Google picker's result
     * apart from Facebook's.
     */
    private fun signInWithGoogle(){
        GoogleSignInProvider().initialize(requireContext(),AWSConfiguration(requireContext()))
        val signInIntent : Intent =mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent,1)

    }

    @Deprecated("Have to Change")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        (activity as? HomeActivity)?.runOnUiThread {
            binding.btnAuthWithFacebook.isEnabled = false
            binding.btnAuthWithGoogle.isEnabled = false
            (activity as? HomeActivity)?.syncProcessOnApp?.value = 0
        }

        // Any request code other than 1 is treated as a Facebook result and handed to
        // callbackManager.
        if (requestCode == 1) {
            val signInAccountTask: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the picker is cancelled or fails; the catch
                // then restores the buttons through enableUiElements.
                val account = signInAccountTask.getResult(ApiException::class.java)
                // The Firebase and Cognito calls run in a GlobalScope coroutine on IO, which is
                // not tied to this fragment's lifecycle.
                GlobalScope.launch(Dispatchers.IO) {

                    firebaseAuthWithGoogle(account)

                    Log.d(TAG, "Authenticated with Google")
                }

            } catch (e: ApiException) {
                Log.d("error",e.message.toString())
                enableUiElements()
            }
        } else {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * Starts two sign-ins with the same Google ID token: Cognito through authOnCognito, which
     * drives the dataset sync, and Firebase through signInWithCredential. The Cognito path does
     * not wait for Firebase, and a Firebase failure or a null user only re-enables the buttons and
     * shows the toast.
     */
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount)
    {
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        val userAccount = UserAccount(
            "Google",
            acct.displayName ?: "",
            "",
            acct.email ?: ""
        )
        authOnCognito("accounts.google.com",acct.idToken.toString(),userAccount)

        val authResult = firebaseAuth.signInWithCredential(credential)
        authResult.addOnCompleteListener{ task ->

            if (task.isSuccessful)
            {
               task.result.user.let {user ->

                   val userAccount = UserAccount(
                       "Google",
                       user?.displayName ?: "",
                       "",
                       user?.email ?: ""
                   )

                   if (user == null){
                       enableUiElements()
                   }

               }
            }else{
                enableUiElements()
            }
        }
    }

    /**
     * Binds an AWS GoogleSignInProvider to the Google button. A success federates the provider's
     * token with the given userAccount, while cancel or error restore both buttons, set
     * syncProcessOnApp to 2 and show a toast.
     */
    private fun provideGoogleSignIn(userAccount: UserAccount,token: String){

        val googleSignInProvider = GoogleSignInProvider()
        googleSignInProvider.initialize(requireContext(), AWSConfiguration(requireContext()))

        googleSignInProvider.initializeSignInButton(requireActivity() as HomeActivity,binding.loginFormGoogleLoginButton,
            object : SignInProviderResultHandler {
                override fun onSuccess(provider: IdentityProvider?) {
                    authOnCognito("accounts.google.com", provider?.token.toString(), userAccount)
                }
                override fun onCancel(provider: IdentityProvider?) {
                    (activity as? HomeActivity)?.syncProcessOnApp?.value = 2
                    binding.btnAuthWithFacebook.isEnabled = true
                    binding.btnAuthWithGoogle.isEnabled = true
                    Toast.makeText(requireActivity(), "Giriş işlemi iptal Edildi", Toast.LENGTH_SHORT).show()
                }
                override fun onError(provider: IdentityProvider?, ex: java.lang.Exception?) {
                    (activity as? HomeActivity)?.syncProcessOnApp?.value = 2
                    binding.btnAuthWithFacebook.isEnabled = true
                    binding.btnAuthWithGoogle.isEnabled = true
                    Toast.makeText(requireActivity(), "Bilinmeyen bir hata oluştu", Toast.LENGTH_SHORT).show()
                }
            })
    }
    fun getFacebookData(faceObject :JSONObject): Bundle? {
        try {
            val bundle = Bundle()
            val facebookId = faceObject.getString("id")
            bundle.putString("idFacebook", facebookId)

            if (faceObject.has("first_name"))
                bundle.putString("first_name", faceObject.getString("first_name"))
            if (faceObject.has("last_name"))
                bundle.putString("last_name", faceObject.getString("last_name"))
            if (faceObject.has("email"))
                bundle.putString("email", faceObject.getString("email"))
            if (faceObject.has("gender"))
                bundle.putString("gender", faceObject.getString("gender"))
            if (faceObject.has("birthday"))
                bundle.putString("birthday", faceObject.getString("birthday"))
            if (faceObject.has("location")) {
                val location = faceObject.getJSONObject("location").getString("name")
                bundle.putString("location", location)
            }
            return bundle
        } catch (e: JSONException) {
            Log.d(TAG,"Error parsing JSON")
        }
        return null
    }

    /**
     * Exchanges the provider token for Cognito credentials through AWSMobileClient. On a result,
     * it saves userAccount in Hawk under "userAccount" and starts the dataset sync. On an error,
     * it shows the exception message and restores the buttons on the UI thread.
     */
    fun authOnCognito(providerName: String, token: String,userAccount: UserAccount)
    {

        AWSMobileClient.getInstance().federatedSignIn(providerName, token, object :
            Callback<UserStateDetails> {
            override fun onResult(result: UserStateDetails?) {
                Hawk.put("userAccount",userAccount)

                // launch without a dispatcher runs on Dispatchers.Default; initCognitoForAppSync
                // moves itself onto the main thread.
                GlobalScope.launch {
                    initCognitoForAppSync()
                }
            }
            override fun onError(e: Exception?) {
                (activity as? HomeActivity)?.runOnUiThread {
                    Toast.makeText(activity, e?.message, Toast.LENGTH_SHORT).show()
                    enableUiElements()
                }
            }
        })
    }

    /**
     * Button state and syncProcessOnApp are changed inside runOnUiThread, but the toast is shown
     * on the calling thread; requireActivity needs the fragment to be attached when this runs.
     */
    fun enableUiElements(){

        (activity as? HomeActivity)?.runOnUiThread {
            (activity as? HomeActivity)?.syncProcessOnApp?.value = 2
            binding.btnAuthWithFacebook.isEnabled = true
            binding.btnAuthWithGoogle.isEnabled = true
        }
        Toast.makeText(requireActivity(), "Bir hata oluştu", Toast.LENGTH_SHORT).show()
    }

    /**
     * On the main thread, builds a caching credentials provider and a CognitoSyncManager in
     * EU_CENTRAL_1 and stores the manager and the four datasets in the Zalrevel fields. It then
     * starts the first sync, and the callbacks below carry on from there. Anything thrown sets
     * syncProcessOnApp to 2 and navigates back.
     */
    suspend fun initCognitoForAppSync()
    {
        withContext(Dispatchers.Main){
            try {

                val credentialsProvider = CognitoCachingCredentialsProvider(
                    activity?.applicationContext,
                    "eu-central-1:00000000-0000-0000-0000-000000000000",
                    Regions.EU_CENTRAL_1
                )

                Zalrevel.cognitoClient = CognitoSyncManager(
                    requireContext(),
                    Regions.EU_CENTRAL_1, credentialsProvider)

                Zalrevel.awsUserInfoDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("userInfo")
                Zalrevel.awsBookDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("booksRead")
                Zalrevel.awsFavBookDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("favBooks")
                Zalrevel.awsFavCharacterDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("favCharacters")

                // Datasets are synchronised one after another, starting with the user info
                awsSyncState = AwsSyncState.STATE_USERINFO
                // RevenueCat is logged in under the Cognito identity id; both of its callbacks are
                // empty, so its result has no effect on the sync chain.
                Purchases.sharedInstance.logInWith(
                    AWSMobileClient.getInstance().identityId,
                    { error -> },
                    { customerInfo, created -> })

                // Starts the chain; the onSuccess or onFailure that this call leads to moves on to
                // booksRead.
                Zalrevel.awsUserInfoDataSet?.synchronize(this@LoginRegisterFragment)

            }catch (e: Throwable){
                (activity as? HomeActivity)?.syncProcessOnApp?.value = 2
                activity?.onBackPressed()
            }

        }
    }
    /**
     * Each state merges the dataset that just synced into Hawk, advances awsSyncState and syncs
     * the next dataset. The last state, after merging characters, sets syncProcessOnApp to 1, then
     * 1500 ms later to 2, and relaunches HomeActivity.
     */
    override fun onSuccess(dataset: Dataset?, updatedRecords: MutableList<Record>?) {

        when(awsSyncState){

            AwsSyncState.STATE_USERINFO -> {
                // The state moves forward before synchronize is called, so the callback from the
                // next dataset is read under the new state.
                awsSyncState = AwsSyncState.STATE_BOOKS_READ
                syncUserInfo()
                Zalrevel.awsBookDataSet?.synchronize(this@LoginRegisterFragment)
            }
            AwsSyncState.STATE_BOOKS_READ -> {
                awsSyncState = AwsSyncState.STATE_FAVORITED_BOOKS
                syncReadBooks()
                Zalrevel.awsFavBookDataSet?.synchronize(this@LoginRegisterFragment)
            }
            AwsSyncState.STATE_FAVORITED_BOOKS -> {
                awsSyncState = AwsSyncState.STATE_FAVORITED_CHARACTERS
                syncFavBooks()
                Zalrevel.awsFavCharacterDataSet?.synchronize(this@LoginRegisterFragment)
            }
            AwsSyncState.STATE_FAVORITED_CHARACTERS -> {
                syncFavCharacters()

                    // The Handler uses the main looper, so the delayed step runs on the main
                    // thread 1500 ms after syncProcessOnApp becomes 1.
                    ThreadUtils.runOnUiThread(Runnable {
                        (activity as? HomeActivity)?.syncProcessOnApp?.value = 1
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                (activity as? HomeActivity)?.syncProcessOnApp?.value = 2
                                reCreateHome()
                            }, 1500
                        )
                    })

            }
            else -> {}
        }
    }
    /**
     * Follows the same order as onSuccess but merges nothing into Hawk, so a failed dataset leaves
     * its local values as they were. A failure on the last dataset sets syncProcessOnApp to 1 and
     * relaunches right away, without the delayed step.
     */
    override fun onFailure(dse: DataStorageException?) {
        when(awsSyncState){

            AwsSyncState.STATE_USERINFO -> {
                awsSyncState = AwsSyncState.STATE_BOOKS_READ
                Zalrevel.awsBookDataSet?.synchronize(this@LoginRegisterFragment)
            }
            AwsSyncState.STATE_BOOKS_READ -> {
                awsSyncState = AwsSyncState.STATE_FAVORITED_BOOKS
                Zalrevel.awsFavBookDataSet?.synchronize(this@LoginRegisterFragment)
            }
            AwsSyncState.STATE_FAVORITED_BOOKS -> {
                awsSyncState = AwsSyncState.STATE_FAVORITED_CHARACTERS
                Zalrevel.awsFavCharacterDataSet?.synchronize(this@LoginRegisterFragment)
            }
            AwsSyncState.STATE_FAVORITED_CHARACTERS -> {
                ThreadUtils.runOnUiThread(Runnable {
                    (activity as? HomeActivity)?.syncProcessOnApp?.value = 1
                })
                reCreateHome()
            }
            else -> {}
        }
    }
    /**
     * Only the booksRead dataset resolves conflicts, and it always keeps the remote record; true
     * lets that sync go on to onSuccess, which moves to the next dataset. The other states return
     * false, which cancels their sync, and onFailure moves on instead.
     */
    override fun onConflict(dataset: Dataset?, conflicts: MutableList<SyncConflict>?): Boolean {

        when(awsSyncState){
            AwsSyncState.STATE_BOOKS_READ -> {
                val resolvedRecords: MutableList<Record> = mutableListOf()
                // With null conflicts, an empty list is passed to resolve and the method still
                // returns true.
                conflicts?.forEach { resolvedRecords.add(it.resolveWithRemoteRecord()) }
                dataset?.resolve(resolvedRecords)
                return true
            }
            else -> {}
        }
        return false
    }
    override fun onDatasetsMerged(dataset: Dataset?, datasetNames: MutableList<String>?): Boolean { return false }
    override fun onDatasetDeleted(dataset: Dataset?, datasetName: String?): Boolean { return false }

    /**
     * Copies three known keys into Hawk and ignores the rest; "point" and "character" go through
     * toInt, which throws NumberFormatException on a non-numeric value, and the exception leaves
     * onSuccess.
     */
    private fun syncUserInfo() {

        Zalrevel.awsUserInfoDataSet?.allRecords?.forEach { it ->
            when(it.key){
                "point" -> {
                    Hawk.put("profilePointKey", it.value.toInt())
                }
                "character" -> {
                    Hawk.put("userAvatarKey",it.value.toInt())
                }
                "username" -> {
                    Hawk.put("userProfileKey",it.value)
                }
                else -> {}
            }
        }
    }
    /**
     * Merges remote favourite characters into the local list by union, adding only ids not yet
     * present and removing none. For example, local [3,5] and remote [5,8] give [3,5,8]. Hawk is
     * written only when the remote list has at least one id.
     */
    private fun syncFavCharacters() {

        val charactersString =  Zalrevel.awsFavCharacterDataSet?.get("characterIds")

        charactersString?.let {

            val charactersAWS =  jsonToIntArray("characterId",it)

            val charactersLocal =  Hawk.get("userFavoritesCharactersKey", ArrayList<Int>())

            if (charactersAWS.any()){

                charactersAWS.forEach { id ->
                    if (charactersLocal.contains(id).not()){
                        charactersLocal.add(id)
                    }
                }

                Hawk.put("userFavoritesCharactersKey",charactersLocal)
            }
        }

    }
    /**
     * Does the same union merge for favourite books, but the local list stores ids as strings, so
     * each remote int is compared and added through toString. For example, local ["2"] and remote
     * [2,7] give ["2","7"].
     */
    private fun syncFavBooks() {

        val favBooksString =  Zalrevel.awsFavBookDataSet?.get("bookIds")

        favBooksString?.let {

            val convertedFavBooksAWS =  jsonToIntArray("bookId",it)
            val localFavBooks = Hawk.get("userLikedBooksKey", ArrayList<String>())

            if (convertedFavBooksAWS.any()){

                convertedFavBooksAWS.forEach { id ->
                    if (localFavBooks.contains(id.toString()).not()){
                        localFavBooks.add(id.toString())
                    }
                }
                Hawk.put("userLikedBooksKey",localFavBooks)
            }
        }
    }
    /**
     * Each booksRead record maps a book id key to the current page. When records exist, they
     * update the local BookReadLocal list, with the remote page taking precedence, and the result
     * is written back to Hawk. When the dataset is empty, every local entry is pushed up to it
     * through AwsDataHelper instead.
     */
    private fun syncReadBooks() {

        val recordsAWS = Zalrevel.awsBookDataSet?.allRecords
        val localBooksRead = Hawk.get(
            "userReadingBooksKey",
            arrayListOf<BookReadLocal>()
        )

        if (recordsAWS.isNullOrEmpty().not()){

            recordsAWS?.forEach {
                // Keys go through toInt, so a non-numeric key throws NumberFormatException.
                val bookId = it.key.toInt()
                val isBookInLocal = localBooksRead.any { it.bookId == bookId }

                if (isBookInLocal){

                    val booksReadLocalIndex = localBooksRead.indexOfFirst { it.bookId == bookId }
                    val booksReadLocal = localBooksRead[booksReadLocalIndex]
                    val book = Zalrevel.booksRepository.firstOrNull { it.id == bookId }

                    if (book != null) {

                        // The total page count comes from the book repository, not from the
                        // record. For example, record "12" -> "240" for a book with 240 pages
                        // makes current equal total, so the book earns points and is marked
                        // finished.
                        booksReadLocal.currentPage = it.value.toInt()
                        booksReadLocal.totalPage = book.page_count

                        if (booksReadLocal.totalPage == booksReadLocal.currentPage) {
                            checkUserPointForTheBook(book.id)
                        }
                        if (booksReadLocal.totalPage == booksReadLocal.currentPage) {
                            booksReadLocal.isFinishedReading = true
                        }

                        // The entry is removed and re-added at the same index, which keeps its
                        // position in the list.
                        localBooksRead.removeAt(booksReadLocalIndex)
                        localBooksRead.add(booksReadLocalIndex, booksReadLocal)

                    } else {
                        // A local entry is dropped when its book is not found in
                        // Zalrevel.booksRepository.
                        localBooksRead.removeAt(booksReadLocalIndex)
                    }
                }else{

                    val book = Zalrevel.booksRepository.firstOrNull { it.id == bookId }

                    // A remote record for a book missing from the repository is skipped and never
                    // added locally.
                    if (book != null) {

                        val countPage = it.value.toInt()
                        if (countPage == book.page_count) {
                            checkUserPointForTheBook(book.id)
                        }

                        val isFinished = (countPage == book.page_count)
                        localBooksRead.add(
                            BookReadLocal(
                                countPage,
                                book.page_count,
                                bookId,
                                isFinished
                            )
                        )
                    }
                }
            }
            Hawk.put(
                "userReadingBooksKey",
                localBooksRead
            )

        }else{

            localBooksRead.forEach {
                AwsDataHelper().notifyAWSDataSetChanged(
                    Zalrevel.awsBookDataSet,
                    it.bookId.toString(),
                    it.currentPage.toString()
                )
            }
        }
    }
    /**
     * Gives 10 points per finished book, at most once per bookId, and keeps the list in Hawk under
     * "profilePointListKey". The total is the sum of all entries and is written to Hawk and to the
     * userInfo dataset's "point" record. For example, [(4,10)] plus book 9 gives [(4,10),(9,10)]
     * and a total of 20.
     */
    private fun checkUserPointForTheBook(bookId : Int){

        val bookPointList =  Hawk.get<ArrayList<UserPoint>>("profilePointListKey")
        var totalPoint: Int

        if (bookPointList != null) {
            // A book already in the list changes nothing, so running the sync again does not award
            // points twice.
            if (bookPointList.any { it.bookId == bookId }.not()){
                bookPointList.add(UserPoint(bookId, 10))
                Hawk.put("profilePointListKey",bookPointList)
                totalPoint = bookPointList.sumOf { it.point }
                Hawk.put("profilePointKey", totalPoint)
                AwsDataHelper().notifyAWSDataSetChanged(
                    Zalrevel.awsUserInfoDataSet,
                    "point",
                    totalPoint.toString()
                )
            }
        }

        // With no stored list yet, the first award starts a new list, and the total is exactly 10.
        if (bookPointList == null){
            val userPointList = arrayListOf<UserPoint>()
            userPointList.add(UserPoint(bookId, 10))
            totalPoint = 10
            Hawk.put("profilePointListKey",userPointList)
            Hawk.put("profilePointKey", totalPoint)
            AwsDataHelper().notifyAWSDataSetChanged(
                Zalrevel.awsUserInfoDataSet,
                "point",
                totalPoint.toString()
            )
        }
    }
    override fun reloadBookLists() {
    }
    override fun reloadCharacterList() {
    }
    /**
     * Relaunches HomeActivity through its launch helper; nothing happens when parentActivity is
     * null.
     */
    private fun reCreateHome(){
       parentActivity?.let { HomeActivity.launch(it) }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        Zalrevel.visibleSettingsCounter = 0
    }
}
