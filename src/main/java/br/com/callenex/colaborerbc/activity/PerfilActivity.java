/*
 * Lets the logged-in user edit their profile and replace the profile photo, then posts the form to
 * the server. On creation a background task loads the stored user into the form and starts
 * downloading the current photo; sending needs that user. A new photo comes from the camera or
 * from a picked local file and goes through a square crop. The crop is written as a JPEG to a temp
 * file and shown as a small preview; only then does ENVIAR_IMAGE_PERFIL let enviarDados attach it.
 * The static ARQUIVO_PATH and FOTO_URI carry the current photo file between these steps and
 * through saved instance state.
 */
package br.com.callenex.colaborerbc.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.model.UsuarioPojo;
import br.com.callenex.colaborerbc.sessao.AlertDialogManager;
import br.com.callenex.colaborerbc.sessao.SessionManager;
import br.com.callenex.colaborerbc.util.AndroidUtils;
import br.com.callenex.colaborerbc.util.DownloadImagemUtil;
import br.com.callenex.colaborerbc.util.Masck;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;

public class PerfilActivity extends ColaboreActivity   {
        private boolean debug = true;
        /**
         * Kept so the anonymous listeners and HTTP callbacks can pass the activity to helpers
         * without qualifying this.
         */
        private Activity activit = this;
        private String TAG = "PerfilActivity";
        /**
         * Static, so every instance of this activity shares the current photo's file URI; it is
         * the input to the crop step and is rewritten each time a new photo file is set up.
         */
        private static Uri  FOTO_URI;
        /**
         * Absolute path of the current photo file, also static. It is set when a capture file is
         * created, when a gallery file is picked and when the crop is written out, and it is
         * cleared on a failed write. enviarDados uploads the file it names when the flag allows.
         */
        private static String ARQUIVO_PATH;
        /**
         * Request codes that onActivityResult uses to tell the camera, gallery and crop results
         * apart; the three values must stay distinct.
         */
        static final int REQUEST_IMAGE_CAPTURE = 100;
        static final int SELECT_PICTURE = 101;
        static final int CROP_IMAGE = 200;
        private Bitmap bitMapSaveParcelable = null;
        /**
         * True only once GetBitMap has saved and shown a cropped photo; cleared whenever a new
         * photo source is chosen and after a successful post.
         */
        private boolean ENVIAR_IMAGE_PERFIL = false;
        /**
         * Starts true and is only ever set to true in this class, so the post in enviarDados
         * always runs.
         */
        private boolean FLAG_ALTERAR_SENHA = true;



        private EditText userSenhaAtual;
        private EditText userSenhaNova;
        private EditText userSenhaNovaRepet;

        private Button btnEnviarDados;
        private ImageButton btnCameraPerfil;
        private ImageButton    btnGaleriaPerfil;
        private UsuarioPojo usuario;
        private EditText userNome, userEmail,userFone, userNasci, userCidade, userEstado, userPais;
        private Spinner userSexo;
        private static final String JPEG_FILE_PREFIX = "IMG_PERFIL_";
        private static final String JPEG_FILE_SUFFIX = ".jpg";
        /**
         * Assigned at the end of onCreate; getAlbumDir dereferences it, and that is only reached
         * from photo steps that run after onCreate has returned.
         */
        private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
        private ProgressBar progressBarPerfil,progresImageArquivo;
        private ImageView imgeViewFoto;
        private SessionManager session;
        private DownloadImagemUtil downloadImgPerfil;
        private AlertDialogManager alert = new AlertDialogManager();


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo path and URI are saved too: the process may be killed while the camera app is
        // in front, and its result then reaches a new process whose static fields are empty.
        outState.putParcelable("bitmap", bitMapSaveParcelable);
        outState.putString("path", ARQUIVO_PATH);
        outState.putParcelable("uri", FOTO_URI);
        if(debug)Log.i(TAG,"onSaveInstanceState - salvo");
    }




    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Bitmap parcelable = savedInstanceState.getParcelable("bitmap");
        // Puts the saved path and URI back into the static fields, so a camera result delivered to
        // a recreated activity still finds its file.
        ARQUIVO_PATH = savedInstanceState.getString("path");
        FOTO_URI = savedInstanceState.getParcelable("uri");

    }


    /**
     * Builds the form, then starts CarregarUsuarioFromPref to fill it from the stored session. The
     * photo buttons work on their own, but the send button needs the user that task loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientacaoUtils.setOrientacaoVertical(this);
        setContentView(R.layout.minha_conta_fragment);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color='2131230773'>Perfil do usuário</font>"));
        actionBar.setSubtitle("Edite as informações do seu perfil");

        session = new SessionManager(getApplicationContext());
        downloadImgPerfil = new DownloadImagemUtil(this,55);



        btnEnviarDados = (Button) findViewById(R.id.btnEnviarDados);
        btnCameraPerfil = (ImageButton) findViewById(R.id.btnCameraPerfil);
        btnGaleriaPerfil = (ImageButton) findViewById(R.id.btnGaleriaPerfil);
        userNome = (EditText)findViewById(R.id.userNome);
        userEmail = (EditText)findViewById(R.id.userEmail);
        userFone= (EditText)findViewById(R.id.userFone);
        userNasci = (EditText)findViewById(R.id.userNasci);
        userSexo = (Spinner)findViewById(R.id.userSexo);
        userCidade = (EditText)findViewById(R.id.userCidade);
        userEstado  = (EditText)findViewById(R.id.userEstado);
        userPais = (EditText)findViewById(R.id.userPais);

        // Gender choices come from the form_genero array resource; CarregarUsuarioFromPref later
        // selects position 0 or 1 in it, so the array's order matters.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.form_genero, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSexo.setAdapter(adapter);


        progressBarPerfil = (ProgressBar)findViewById(R.id.progressBarPerfil);
        progresImageArquivo = (ProgressBar)findViewById(R.id.progresImageArquivo);
        imgeViewFoto = (ImageView)findViewById(R.id.imgeViewFoto);
        // Started only after the views are looked up, since its onPostExecute writes into them.
        new CarregarUsuarioFromPref().execute();

        btnCameraPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

        btnGaleriaPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFotoByGaleria();
            }
        });
        btnEnviarDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Network is checked first; without it a warning dialog is shown and nothing
                    // is sent. With a network but no loaded user yet, the click is ignored.
                    boolean internetIsOk = AndroidUtils.isNetworkAvailable(activit.getApplicationContext());
                    if(!internetIsOk){
                        AndroidUtils.showDialogAvisoSemInternet(getApplicationContext(), getSupportFragmentManager());
                    }else if(usuario != null){
                        enviarDados();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    alertToast(activit,"A foto do perfil não foi encontrada. Favor escolher outra foto.");
                }
            }
        });


        // Set last; getAlbumDir relies on it once a photo is taken or a crop is saved.
        mAlbumStorageDirFactory = new BaseAlbumDirFactory();
    }

    /**
     * Turns an HTTP failure into a toast: a 404 is reported as a wrong current password and a 500
     * as a generic error. Other status codes, and failures that are not HttpResponseException,
     * show nothing to the user; onFinish still re-enables the button.
     */
    private void  errorResposnse(Throwable throwable){
        if (throwable instanceof HttpResponseException) {
            HttpResponseException hre = (HttpResponseException) throwable;
            int statusCode = hre.getStatusCode();
            if(statusCode==404){
                Log.i(TAG,"onErrorResponse - onFailure - statusCode == 404 ");
                alertToast(activit,"A Senha Atual está incorreto. Favor tente novamente");
            }
            if(statusCode==500){
                Log.i(TAG,"onErrorResponse - onFailure - statusCode == 500 ");
                alertToast(activit,"Houve um error, favor tentar novamente");
            }
        }
    }

    /**
     * Copies the form fields into usuario and posts them with editar=1. usuario is filled by
     * CarregarUsuarioFromPref; the send button does nothing until that task has found the user.
     * The e-mail comes from the stored user rather than from the edited field.
     */
    private void enviarDados() throws FileNotFoundException {
        usuario.setNome(userNome.getText().toString());
        usuario.setFone(userFone.getText().toString());
        usuario.setDataNasc(userNasci.getText().toString());
        usuario.setGenero(userSexo.getSelectedItem().toString());
        usuario.setCidade(userCidade.getText().toString());
        usuario.setEstado(userEstado.getText().toString());
        usuario.setPais(userPais.getText().toString());
        // Every field is posted even when unchanged, and editar is always sent as 1.
        RequestParams params = new RequestParams();
        params.put("userNome", usuario.getNome());
        params.put("userEmail", usuario.getEmail());
        params.put("userFone", usuario.getFone());
        params.put("userCidade", usuario.getCidade());
        params.put("userEstado", usuario.getEstado());
        params.put("userPais", usuario.getPais());
        params.put("userNasci", usuario.getDataNasc());
        params.put("userSexo", usuario.getGenero());
        params.put("editar", "1");

        // The photo is attached only after a crop has finished and set ENVIAR_IMAGE_PERFIL. A new
        // capture or pick clears it, so a path left over from an abandoned one is not sent.
        if(ARQUIVO_PATH != null && !ARQUIVO_PATH.isEmpty() && ENVIAR_IMAGE_PERFIL ==true ){
            File arquivo = new File(ARQUIVO_PATH);
            params.put("file", arquivo);
        }
        if(FLAG_ALTERAR_SENHA==true){
            Applicatioin.clientHttp.post(getString(R.string.RESTfull_usuario_editar), params , new JsonHttpResponseHandler() {

                // onStart disables the send button and onFinish re-enables it, so a second tap
                // cannot post again while a request is in flight.
                @Override
                public void onStart() {
                    if(debug)Log.i(TAG,"clientHttp - onStart ");
                    btnEnviarDados.setEnabled(false);
                    progressBarPerfil.setVisibility(View.VISIBLE);
                }


                @Override
                public void onSuccess(JSONArray response) {
                    if(debug)Log.e(TAG,"clientHttp - onSuccess: " + response.toString());
                    try {
                        // An empty body leaves usuario and the session as they were and shows no
                        // message.
                        if (response.toString().trim().length() > 0) {
                            // The server's answer replaces the local user and the stored login
                            // session, so later reads of the session see the saved values.
                            usuario = UsuarioPojo.parseUsuario(response);
                            session.createLoginSession(usuario);
                            // Clearing the flag stops the same photo from being uploaded again on
                            // the next send, until a new crop sets it.
                            ENVIAR_IMAGE_PERFIL=false;
                            FLAG_ALTERAR_SENHA=true;
                            alertToast(activit,"Dados alterados com sucesso.");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertToast(activit,"Houve um error, favor tentar novamente");
                    }
                }

                // Each onFailure overload, whatever body type it receives, hands the throwable to
                // errorResposnse.
                @Override
                public void onFailure(Throwable throwable, JSONArray errorResponse) {
                    errorResposnse(throwable);
                    if(debug)Log.e(TAG, "clientHttp - onFailure "+ errorResponse.toString());
                }
                @Override
                public void onFailure(Throwable throwable, String errorResponse) {
                    errorResposnse(throwable);

                    if(debug)Log.e(TAG, "clientHttp - onFailure "+ errorResponse);
                }
                @Override
                public void onFailure(Throwable throwable) {
                    errorResposnse(throwable);
                }


                // Runs after success or failure, so the button and the progress bar are restored
                // either way.
                @Override
                public void onFinish() {
                    if(debug)Log.i(TAG,"clientHttp - onFinish ");
                    btnEnviarDados.setEnabled(true);
                    progressBarPerfil.setVisibility(View.GONE);
                }
            });
        }




    }

    /**
     * Opens a chooser over content pickers for any image type; the result comes back to
     * onActivityResult as SELECT_PICTURE. If no picker is installed, nothing happens.
     */
    private void getFotoByGaleria(){
        Intent target = FileUtils.createGetContentIntent();
        target.setType("image/*");
        // Create the chooser Intent
        Intent intent = Intent.createChooser(target, "SELECIONE A FOTO");
        try {

            startActivityForResult(intent, SELECT_PICTURE);

        } catch (ActivityNotFoundException e) {}
    }

    /**
     * Creates a new empty file and has the camera app write the full photo into it through
     * EXTRA_OUTPUT; onActivityResult then crops that file via FOTO_URI. If no camera app exists or
     * the file cannot be created, no camera is started.
     */
    private void dispatchTakePictureIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            File photoFile = null;
            try {
                photoFile = setUpPhotoFile();
                // Kept in static fields and in the saved state, so the path and URI survive the
                // activity being recreated while the camera app is in front.
                ARQUIVO_PATH = photoFile.getAbsolutePath();
                FOTO_URI = Uri.fromFile(photoFile);
                // The path now points at the new, still empty capture, so an earlier crop is no
                // longer what would be sent.
                ENVIAR_IMAGE_PERFIL = false;
            } catch (IOException e) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                // With EXTRA_OUTPUT set, the picture is read back from this file rather than from
                // the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FOTO_URI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Asks an external crop activity for a 1:1 square scaled to 200x200 pixels and returned as a
     * bitmap; the result arrives as CROP_IMAGE. The input URI is either the camera file or the
     * picked local file.
     */
    public void cropCapturedImage(Uri picUri){
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        cropIntent.putExtra("return-data", true);
        try {
            startActivityForResult(cropIntent, CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            alertToast(activit, "Nenhum aplicativo para recortar a foto foi encontrado.");
        }
    }

    /**
     * Drives the photo flow: a capture or a pick leads to a crop, and a finished crop leads to
     * GetBitMap. A result other than RESULT_OK ends the flow at that step without changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_IMAGE_CAPTURE)
        {
            if (resultCode == RESULT_OK) {
                // The capture's location comes from FOTO_URI, set in dispatchTakePictureIntent or
                // restored from saved state, not from data.
                cropCapturedImage(FOTO_URI);
            }
        }else if(requestCode ==SELECT_PICTURE ){
            if (resultCode == RESULT_OK) {
                // Get the Uri of the selected file
                Uri selectedImageUri = data.getData();
                // FileUtils.getPath turns the picked content URI into a filesystem path where it
                // can. Clearing the flag right after replacing the path keeps an earlier crop from
                // counting as ready under this new path.
                ARQUIVO_PATH = FileUtils.getPath(getApplicationContext(), selectedImageUri);
                ENVIAR_IMAGE_PERFIL = false;
                // Only a path on local storage is cropped. For a remote or unresolvable pick, the
                // choice is dropped with just a log line, and ARQUIVO_PATH keeps that value with
                // the flag off.
                if(ARQUIVO_PATH != null && FileUtils.isLocal(ARQUIVO_PATH)){
                    File file = new File(ARQUIVO_PATH);
                    FOTO_URI= Uri.fromFile(file);
                    cropCapturedImage(FOTO_URI);
                }else{
                    if(debug)Log.i(TAG, "Favor selecionar uma foto que esteja no seu sdcard");
                }
            }
        }else if(requestCode == CROP_IMAGE){
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                // The crop was asked for return-data, so the 200x200 result arrives as the "data"
                // parcelable in the extras and not as a file. A crop app that returns no picture
                // leaves the photo unchanged.
                Bitmap thePic = extras != null ? (Bitmap) extras.getParcelable("data") : null;
                if (thePic != null) {
                    new GetBitMap(thePic).execute();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a new temp file, and makes that file the
     * current ARQUIVO_PATH and FOTO_URI. On an IO error ARQUIVO_PATH is cleared, so no empty or
     * partial file is sent.
     */
    private void saveBitmapOnSdk(Bitmap bmp){
        Bitmap photo = bmp;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        try {
            File photoFile = setUpPhotoFile();
            // This is a fresh temp file, not the camera capture, so the uncropped capture stays as
            // its own file and the crop gets a new path and URI.
            ARQUIVO_PATH = photoFile.getAbsolutePath();
            FOTO_URI= Uri.fromFile(photoFile);
            FileOutputStream fo = new FileOutputStream(photoFile);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                // Closing in finally releases the file handle even when the write fails; the
                // failure still reaches the catch blocks below.
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ARQUIVO_PATH = null;
        } catch (IOException e) {
            e.printStackTrace();
            ARQUIVO_PATH = null;
        }

    }

    /**
     * Sends the current file to the media scanner, but only on API level 19 and up or on exactly
     * level 10; on other levels nothing is sent. Nothing happens without a current path.
     */
    private void handleCameraPhoto(){
        if (ARQUIVO_PATH != null) {
            if(Build.VERSION.SDK_INT >= 19){
                galleryAddPic();
            }
            if(Build.VERSION.SDK_INT == 10){
                galleryAddPic();
            }
        }
    }

    /**
     * ACTION_MEDIA_SCANNER_SCAN_FILE asks the system to index this one file so that gallery apps
     * can list it.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(ARQUIVO_PATH);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns the tmp_colabore folder on external storage, creating it when needed. It returns
     * null when storage is not mounted or the folder cannot be made.
     */
    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir( "tmp_colabore");
            if (storageDir != null) {
                // mkdirs returns false both on failure and when the folder already exists, so
                // exists() tells the two apart.
                if (! storageDir.mkdirs()) {
                    if (!storageDir.exists()){
                        if (debug)Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        // createTempFile still accepts a null result here and then falls back to the system temp
        // directory.
        return storageDir;
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is IMG_PERFIL_, then a yyyyMMdd_HHmmss stamp, then _. createTempFile appends a
        // unique part and .jpg, so two photos taken in the same second still get different files.
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        return imageF;
    }

    /**
     * Every new capture file and crop file is created through here, so ARQUIVO_PATH names the
     * newest file once this returns. If an IOException is thrown, the old path is kept.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        ARQUIVO_PATH = f.getAbsolutePath();
        return f;
    }

    /**
     * Decodes the file at ARQUIVO_PATH at a reduced size for a preview of about largunra by altura
     * pixels. It first reads only the header to learn the full size.
     */
    private Bitmap setPicTasck(int largunra, int altura) {
        int targetW = largunra;
        int targetH = altura;
    	/* There isn't enough memory to open up more than a few camera photos
         * So pre-scale the target bitmap into which the file is decoded
	     */

        /* Get the size of the image */
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ARQUIVO_PATH, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        /* Figure out which way needs to be reduced less */
        int scaleFactor = 1;
        if ((targetW > 0) || (targetH > 0)) {
            // Integer division takes the smaller whole ratio: a 200x200 crop with a 55x55 target
            // gives min(200/55, 200/55) = 3. A photo smaller than the target gives 0, which the
            // decoder treats like 1.
            scaleFactor = Math.min(photoW/targetW, photoH/targetH);
        }
        /* Set bitmap options to scale the image decode target */
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        /* Decode the JPEG file into a Bitmap */
        Bitmap bitmap = BitmapFactory.decodeFile(ARQUIVO_PATH, bmOptions);
        return bitmap;

    }

    /**
     * Gives the folder for a named album; BaseAlbumDirFactory is the only implementation here.
     */
    abstract class AlbumStorageDirFactory {
        public abstract File getAlbumStorageDir(String albumName);
    }


    public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

        // Standard storage location for digital camera files
        private static final String CAMERA_DIR = "/";

        @Override
        public File getAlbumStorageDir(String albumName) {
            // For the album tmp_colabore, this is the external storage root joined with
            // /tmp_colabore.
            return new File (Environment.getExternalStorageDirectory()
                    + CAMERA_DIR
                    + albumName);
        }
    }


    /**
     * Loads the logged-in user off the main thread, then fills the form on it. Until it finishes,
     * usuario is null and the send button does nothing.
     */
    private class CarregarUsuarioFromPref extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... arg) {
            session = new SessionManager(getApplicationContext());
            usuario = session.recuperaUsuarioLogado();
            return null;
        }
        @Override
        protected void onPostExecute(Void arg) {
            if(usuario != null ){
                userNome.setText(usuario.getNome());
                userEmail.setText(usuario.getEmail());
                userFone.setText(usuario.getFone());
                userNasci.setText(usuario.getDataNasc());
                userCidade.setText(usuario.getCidade());
                userEstado.setText(usuario.getEstado());
                userPais.setText(usuario.getPais());

                // The input masks for phone and birth date are added only after the stored values
                // are written, and only when a user was found.
                userFone.addTextChangedListener(Masck.insert("(##)####-####", userFone));
                userNasci.addTextChangedListener(Masck.insert("##/##/####", userNasci));


                // "M" selects position 0; every other value selects position 1.
                if(usuario.getGenero().equals("M")){
                    userSexo.setSelection(0, true);
                }else{
                    userSexo.setSelection(1, true);
                }
                String urlFoto = usuario.getUrlFoto();
                // A photo is fetched only when the stored URL is neither the literal text null nor
                // empty. The full address is the image base resource followed by that value.
                if(!urlFoto.equals("null") && !urlFoto.isEmpty()){
                    String fotoProfile =getString(R.string.RESTfull_base_image_profile) + urlFoto;
                    if(debug)Log.e(TAG, " onPostExecute " + urlFoto);
                    downloadImgPerfil.download(activit, fotoProfile, imgeViewFoto, progresImageArquivo);
                }
            }
        }
    }




    /**
     * Saves a cropped bitmap to a file and shows a small preview of it. Only after this has
     * finished may enviarDados attach the photo.
     */
    private class GetBitMap extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap bmpSaveCropBmp = null;

        public GetBitMap(Bitmap bmpSave){
            bmpSaveCropBmp = bmpSave;
        }

        @Override
        protected void onPreExecute() {
            if(debug)Log.i(TAG,"onPreExecute");
            progresImageArquivo.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }


        @Override
        protected Bitmap doInBackground(Void... path) {
            if(debug)Log.i(TAG,"doInBackground - "+ FOTO_URI);
            if(bmpSaveCropBmp != null){
                saveBitmapOnSdk(bmpSaveCropBmp);
            }


            // 55x55 is the preview's target size; setPicTasck turns it into a sample size, 3 for a
            // 200x200 crop.
            Bitmap bmp =setPicTasck(55,55);

            return bmp;
        }
        @Override
        protected void onPostExecute(Bitmap bmp) {
            if(debug)Log.i(TAG,"onPostExecute");
            imgeViewFoto.setImageBitmap(bmp);
            progresImageArquivo.setVisibility(View.INVISIBLE);
            // Set on the main thread once the preview is shown. If saving failed, ARQUIVO_PATH is
            // null, and enviarDados still skips the photo despite this flag.
            ENVIAR_IMAGE_PERFIL =true;

        }
    }


}
