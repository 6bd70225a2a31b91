/*
 * Keeps the app's records as one JSON object, encrypted through TripleDESTest and held in a
 * private app file named by Constant.fileName. Each top-level key names a category or a custom
 * template, and its value is an array of records. Reads go through readFromPackage, which
 * decrypts, and writes go through writeToPackage, which encrypts and replaces the whole file, so
 * each mutator loads the full object, changes one key and writes it all back. For Drive sync,
 * writeDriveId stamps Drive ids onto records by local path, getDriveIdToDownload lists the ids
 * found, and updateLocalPath maps downloaded ids back to new local paths. Both writeDriveId and
 * updateLocalPath end by copying the stored file to external storage with createBackup.
 */
package com.free.document.manager.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.free.document.manager.model.BusinessCardModel;
import com.free.document.manager.model.CustomTemplate;
import com.free.document.manager.model.DocumentModel;
import com.free.document.manager.model.DriveModel;
import com.free.document.manager.model.FileModel;
import com.free.document.manager.model.RecordingModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.JsonHelper;
import com.free.document.manager.util.TripleDESTest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {

    Context context;
    String fileName = "info.samplevendor.personalassistant";

    public Database(Context context) {
        this.context = context;
    }

    /**
     * Create backup to external storage
     */
    public boolean createBackup() {
        try {
            // The internal data file is copied byte for byte, so the backup stays encrypted and
            // can be copied back as it is by restoreFromExternal. If the internal file does not
            // exist yet, nothing is copied and the method returns false.
            File file = context.getFileStreamPath(Constant.fileName);
            if (file.exists()) {
                FileInputStream inStream = null;
                FileOutputStream outStream;
                try {
                    // The external directory may not exist on a first backup, and without it the
                    // FileOutputStream below would fail with FileNotFoundException.
                    if (!Constant.getExternalAlternatePath(context).exists())
                        Constant.getExternalAlternatePath(context).mkdirs();
                    File toFile = new File(Constant.getExternalAlternatePath(context), getFileName());
                    if (!toFile.exists())
                        toFile.createNewFile();
                    inStream = new FileInputStream(file);
                    // Opening a FileOutputStream truncates the target, so an older backup with the
                    // same name is fully replaced rather than partly overwritten.
                    outStream = new FileOutputStream(toFile);
                    byte[] buffer = new byte[512];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the len bytes actually read, so a short final chunk such as 100 of the 512
                    // bytes is not padded.
                    while ((len = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, len);
                    }
                    inStream.close();
                    outStream.close();
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean restoreFromExternal(String path) {
        try {
            // Overwrites the internal data file with the given file, with no check of its
            // contents. The file must be in the encrypted form writeToPackage produces, or later
            // reads fail to decrypt and return "", which isUnreadable then treats as stored data
            // to keep.
            File file = new File(path);
            if (file.exists()) {
                FileInputStream inStream = null;
                FileOutputStream outStream = null;
                try {
                    File toFile = context.getFileStreamPath(Constant.fileName);
                    inStream = new FileInputStream(file);
                    outStream = new FileOutputStream(toFile);

                    byte[] buffer = new byte[512];
                    int len;
                    while ((len = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, len);
                    }
                    inStream.close();
                    outStream.close();
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * Only the last name part of the given path is used to open the file, because openFileInput
     * resolves names inside the app's private files directory. The exists and createNewFile check,
     * though, acts on the path exactly as given.
     */
    public String readFromPackage(String fileName) {
        BufferedReader br = null;
        StringBuilder stringBuilder = new StringBuilder();
        String st;
        try {
            File file = new File(fileName);
            if (!file.exists())
                file.createNewFile();
            FileInputStream fileInputStream = context.openFileInput(file.getName());
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            br = new BufferedReader(inputStreamReader);
            // readLine drops line separators and the pieces are joined with none between them, so
            // the text passed to decrypt is the file's content with its line breaks removed.
            while ((st = br.readLine()) != null) {
                stringBuilder.append(st);
            }
            br.close();
            // Any failure, in I/O or in decryption, is caught below and turns into "", the same
            // value the callers take for an empty store.
            return TripleDESTest.decrypt(stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public String readFromPackage() {
        BufferedReader br = null;
        StringBuilder stringBuilder = new StringBuilder();
        String st;
        try {
            // Creating the file when it is missing lets openFileInput succeed on a first run
            // instead of throwing FileNotFoundException.
            File file = context.getFileStreamPath(Constant.fileName);
            if (!file.exists())
                file.createNewFile();
            FileInputStream fileInputStream = context.openFileInput(file.getName());
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            br = new BufferedReader(inputStreamReader);
            while ((st = br.readLine()) != null) {
                stringBuilder.append(st);
            }
            br.close();
            // Returns "" for any I/O or decryption failure, so callers that must not overwrite
            // data check the result with isUnreadable.
            return TripleDESTest.decrypt(stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public boolean writeToPackage(String data) {
        try {
            // Encryption runs before the file is opened, so if it fails the method returns false
            // and the stored file is left as it was.
            data = TripleDESTest.encrypt(data);
            Log.e("Enrypted", data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // openFileOutput with MODE_PRIVATE truncates the file, so every caller must pass the
            // whole document. Passing a single category here would erase all the others.
            FileOutputStream fos = context.openFileOutput(Constant.fileName, context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Stored data that fails to read gives "" as an empty file does; it is kept rather than
     * overwritten.
     */
    private boolean isUnreadable(String jsonString) {
        // An empty result with an empty file is a normal first run. An empty result with a
        // non-empty file means decryption or reading failed. For example, a file of length 0 gives
        // false and callers start a new object, while a file of 344 bytes that yields "" gives
        // true and callers return without writing.
        return jsonString.isEmpty() && context.getFileStreamPath(Constant.fileName).length() > 0;
    }

    public void addTemplate(JSONArray jsonArray) {
        JSONObject mainObject = null;
        String jsonString = "";
        // Loads the current document so that every key other than CUSTOM_TEMPLATE survives the
        // rewrite. If the stored data is unreadable, the method returns early and writes nothing.
        jsonString = readFromPackage();
        if (isUnreadable(jsonString))
            return;
        if (jsonString.isEmpty()) {
            mainObject = new JSONObject();
        } else {
            try {
                mainObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // put replaces the whole CUSTOM_TEMPLATE array with the one given, so the caller must
            // pass the full list of templates. Removals made with deleteCustomTemplate are saved
            // by passing its result here.
            mainObject.put("CUSTOM_TEMPLATE", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeToPackage(mainObject.toString());


    }

    public void addData(String key, JSONObject object) {
        JSONArray jsonArray = null;
        JSONObject mainObject = null;
        String jsonString = "";
        // Appends one record to the array stored under key and rewrites the file. The method
        // returns without writing when the stored data can't be read, so a failed decrypt does not
        // wipe the store.
        jsonString = readFromPackage();
        if (isUnreadable(jsonString))
            return;
        if (jsonString.isEmpty()) {
            mainObject = new JSONObject();
        } else {
            try {
                mainObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A key seen for the first time gets a new empty array. For example, the first record
        // added under a new template id creates that key holding a one-element array.
        if (mainObject.has(key)) {
            try {
                jsonArray = mainObject.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonArray = new JSONArray();
        }
        // No check is made against existing ids, so adding the same record twice stores two
        // entries. delete then removes only the first of them.
        jsonArray.put(object);
        try {
            mainObject.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("MainObject", "" + mainObject.length());
        writeToPackage(mainObject.toString());
    }

    public void addJSonArray(String key, JSONArray jsonArray) {
        JSONObject mainObject = null;
        // Unlike addData, this replaces the whole array under key. Use it to save a list that was
        // read with getCategoryList and then edited.
        String jsonString = readFromPackage();
        if (isUnreadable(jsonString))
            return;
        if (jsonString.isEmpty()) {
            mainObject = new JSONObject();
            try {
                mainObject.put(key, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mainObject = new JSONObject(jsonString);

                mainObject.put(key, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("MainObject", "" + mainObject.length());
        writeToPackage(mainObject.toString());
    }

    public void addEditedData(CategoryType categoryType, JSONObject object) {

    }

    public boolean delete(String key, String id) {
        JSONArray jsonArray = null;
        JSONObject mainObject = null;
        String jsonString = "";
        // Removes the first record under key whose "id" string equals id, and writes the result
        // back. It returns false, writing nothing, when the store is empty, the key is missing or
        // no record matches.
        jsonString = readFromPackage();
        if (jsonString.isEmpty())
            return false;
        try {
            mainObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mainObject.has(key)) {
            try {
                jsonArray = mainObject.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException for a record without an "id". That is caught
                    // below, ends the search, and makes the method return false.
                    if (jsonObject.getString("id").equals(id)) {
                        // JSONArray.remove exists only from API 19 (KITKAT), so older devices get
                        // a new array from JsonHelper.remove, which is why jsonArray is
                        // reassigned.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                            jsonArray = JsonHelper.remove(i, jsonArray);
                        } else {
                            jsonArray.remove(i);
                        }
                        Log.e("Deleted", "" + jsonArray.length());
                        mainObject.put(key, jsonArray);
                        Log.e("MainOb", "" + mainObject.length());
                        // The write and return happen inside the loop, so only the first matching
                        // record is removed even when the id occurs more than once.
                        writeToPackage(mainObject.toString());
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public JSONArray getCategoryList(String key) {
        JSONArray jsonArray = null;
        JSONObject mainObject = null;
        String jsonString = "";
        // Returns the array stored under key, or a new empty array when the key is absent or the
        // store is empty. The array comes from a freshly parsed object, so changes to it are not
        // saved until they are written back, for example with addJSonArray.
        jsonString = readFromPackage();
        if (jsonString.isEmpty()) {
            mainObject = new JSONObject();
        } else {
            try {
                mainObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("mainObject", "" + mainObject.length());
        if (mainObject.has(key)) {
            try {
                jsonArray = mainObject.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    public JSONArray deleteCustomTemplate(JSONArray jsonArray, String id) {
        try {
            // Works only on the array passed in and never touches the file. The caller persists
            // the result, for example through addTemplate. If an exception occurs, the array is
            // returned as it stood at that point.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("id").equals(id)) {
                    // On versions before API 19 (KITKAT), JsonHelper.remove returns a new array
                    // that replaces the reference, because JSONArray.remove is not available
                    // there.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                        jsonArray = JsonHelper.remove(i, jsonArray);
                    } else {
                        jsonArray.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public String getFileName() {
        // One fixed name is shared by createBackup and getBackupFilePath, so the path returned
        // after a backup points at the file just written.
        return "backup_data.encrypt";
    }


    /**
     * write Drive id to main backup File
     *
     * @param hashMap all Drive id And download id
     */
    public File writeDriveId(HashMap<String, String> hashMap) {
        // hashMap maps a local file path to the Drive id uploaded for it. Each category array is
        // turned into model objects with Gson, updated, turned back into JSON and put back under
        // the same key. The file is written and backed up only if the whole pass finishes without
        // a JSONException.
        Gson gson = new Gson();
        boolean isSuccess = false;
        String jsonString;
        JSONObject mainobject = null;
        JSONArray jsonArray;
        ArrayList list = new ArrayList();
        jsonString = readFromPackage();
        if (!jsonString.isEmpty()) {
            try {
                mainobject = new JSONObject(jsonString);
                if (mainobject.has(CategoryType.Document.toString())) {
                    // For a List type token, Gson builds an ArrayList, which lets the result be
                    // assigned to ArrayList<DocumentModel>.
                    Type type = new TypeToken<List<DocumentModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.Document.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<DocumentModel> documentModels = gson1.fromJson(string, type);
                    for (DocumentModel model : documentModels) {
                        ArrayList<DriveModel> driveModels = new ArrayList<>();
                        // The googleId list is rebuilt from filePath with one DriveModel per path.
                        // A path gets the id from hashMap only if the file still exists and was
                        // uploaded in this pass.
                        for (String path : model.getFilePath()) {
                            DriveModel driveModel = new DriveModel();
                            driveModel.setPath(path);
                            if (path != null && new File(path).exists() && hashMap.containsKey(path)) {
                                driveModel.setGid(hashMap.get(path));
                            } else {
                                try {
                                    // Otherwise the id is carried over from an earlier googleId
                                    // entry with the same path. A null googleId list or a null
                                    // entry path throws inside this try, and that path is stored
                                    // with no id.
                                    for (DriveModel model1 : model.getGoogleId()) {
                                        if (model1.getPath().equals(path)) {
                                            driveModel.setGid(model1.getGid());
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            driveModels.add(driveModel);
                        }
                        // Replacing the list drops googleId entries whose path is no longer in
                        // filePath. For example, paths [a, b] with old ids for [a, c] give entries
                        // for a (kept id) and b (new or empty id).
                        model.setGoogleId(driveModels);
                    }
                    type = new TypeToken<ArrayList<DocumentModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(documentModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.Document.toString(), jsonArray);
                    Log.d("jsArray", "" + jsonArray.length());
                }
                if (mainobject.has(CategoryType.BusinessCard.toString())) {
                    Type type = new TypeToken<List<BusinessCardModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.BusinessCard.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<BusinessCardModel> cardModels = gson1.fromJson(string, type);
                    for (BusinessCardModel model : cardModels) {
                        // Front and rear images are stamped separately, and only when uploaded in
                        // this pass. An id already stored on the card is kept otherwise.
                        if (model.getFrontPath() != null && new File(model.getFrontPath()).exists() && hashMap.containsKey(model.getFrontPath()))
                            model.setFrontGid(hashMap.get(model.getFrontPath()));
                        if (model.getRearPath() != null && new File(model.getRearPath()).exists() && hashMap.containsKey(model.getRearPath()))
                            model.setBackGid(hashMap.get(model.getRearPath()));
                    }
                    type = new TypeToken<ArrayList<BusinessCardModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(cardModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.BusinessCard.toString(), jsonArray);
                }
                if (mainobject.has(CategoryType.FileManager.toString())) {
                    Type type = new TypeToken<List<FileModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.FileManager.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<FileModel> fileModels = gson1.fromJson(string, type);
                    for (FileModel model : fileModels) {
                        ArrayList<DriveModel> googleIds = new ArrayList<>();
                        // File manager records use the same rebuild as documents. A new id comes
                        // from hashMap, otherwise the id stored earlier for that path is kept, and
                        // entries for paths that are gone are dropped.
                        for (String path : model.getFilePath()) {
                            DriveModel driveModel = new DriveModel();
                            driveModel.setPath(path);
                            if (path != null && new File(path).exists() && hashMap.containsKey(path)) {
                                driveModel.setGid(hashMap.get(path));
                            } else {
                                if (TextUtils.isEmpty(driveModel.getGid())) {
                                    try {
                                        for (DriveModel model1 : model.getGoogleId()) {
                                            if (model1.getPath().equals(path)) {
                                                driveModel.setGid(model1.getGid());
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            googleIds.add(driveModel);
                        }

                        model.setGoogleId(googleIds);
                    }

                    type = new TypeToken<ArrayList<FileModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(fileModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.FileManager.toString(), jsonArray);
                }
                if (mainobject.has(CategoryType.RecordingManager.toString())) {
                    Type type = new TypeToken<List<RecordingModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.RecordingManager.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<RecordingModel> recordingModels = gson1.fromJson(string, type);
                    for (RecordingModel model : recordingModels) {
                        // A recording keeps its earlier id unless its file exists and appears in
                        // hashMap. getPath is passed to new File without a null check.
                        if (new File(model.getPath()).exists() && hashMap.containsKey(model.getPath())) {
                            model.setGid(hashMap.get(model.getPath()));
                        }
                    }
                    type = new TypeToken<ArrayList<RecordingModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(recordingModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.RecordingManager.toString(), jsonArray);
                }
                if (mainobject.has("CUSTOM_TEMPLATE")) {
                    // Each CUSTOM_TEMPLATE entry's "id" is also a top-level key holding the
                    // records filled in from that template. Each record has a "data" array of
                    // fields, and the array is copied by parsing its text before it is walked.
                    String template = mainobject.getJSONArray("CUSTOM_TEMPLATE").toString();
                    JSONArray array = new JSONArray(template);
                    for (int i = 0; i < array.length(); i++) {
                        String id = array.getJSONObject(i).getString("id");
                        if (mainobject.has(id)) {
                            JSONArray main_array = mainobject.getJSONArray(id);
                            for (int j = 0; j < main_array.length(); j++) {
                                JSONArray arr = main_array.getJSONObject(j).getJSONArray("data");
                                Type type1 = new TypeToken<List<CustomTemplate>>() {
                                }.getType();
                                String string = arr.toString();
                                Gson gson1 = new Gson();
                                List<CustomTemplate> templateModels = gson1.fromJson(string, type1);
                                for (CustomTemplate model : templateModels) {
                                    String type_temp = model.getFieldType();
                                    // Only "Photo Picker" and "File Picker" fields hold a local
                                    // file path in field_value, so only these can get a Drive id.
                                    if (type_temp.equals("Photo Picker") || type_temp.equals("File Picker")) {
                                        if (!TextUtils.isEmpty(model.getField_value()) && new File(model.getField_value()).exists() && hashMap.containsKey(model.getField_value())) {
                                            model.setGid(hashMap.get(model.getField_value()));
                                        }
                                    }
                                }
                                type1 = new TypeToken<ArrayList<CustomTemplate>>() {
                                }.getType();
                                String finalJson = gson.toJson(templateModels, type1);
                                JSONArray arrayFinal = new JSONArray(finalJson);
                                // The rebuilt field list replaces "data" inside the record object
                                // that main_array holds, so putting main_array back under id
                                // carries the change into mainobject.
                                main_array.getJSONObject(j).put("data", arrayFinal);
                            }
                            mainobject.put(id, main_array);
                            Log.d("afterCustom", "" + mainobject.length());
                        }
                    }
                }
                Log.d("fileList", "" + list.size());
                isSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The updated document is saved first, and then the backup is copied from it, so the
        // returned backup file already holds the new ids. The method returns null when the store
        // is empty, parsing failed or the copy failed.
        if (isSuccess && mainobject != null) {
            Log.d("aftersync", "" + mainobject.length());
            writeToPackage(mainobject.toString());
            if (createBackup())
                return getBackupFilePath();
            else
                return null;
        } else
            return null;
    }

    public File getBackupFilePath() {
        // Builds the same path that createBackup writes to; the file at this path may not exist.
        return new File(Constant.getExternalAlternatePath(context), getFileName());
    }

    /**
     * Get Drive id to download
     */
    public ArrayList<DriveModel> getDriveIdToDownload() {
        // Collects a DriveModel with id and path for each stored file reference that has a
        // non-empty Drive id, across documents, business cards, the file manager, recordings and
        // file fields of custom templates. Files shared by several records appear once per record,
        // since nothing is deduplicated.
        String jsonString;
        JSONObject mainobject = null;
        ArrayList list = new ArrayList();
        jsonString = readFromPackage();
        if (!jsonString.isEmpty()) {
            Log.e("JSOn", "" + jsonString.length());
            try {
                mainobject = new JSONObject(jsonString);
                if (mainobject.has(CategoryType.Document.toString())) {
                    Type type = new TypeToken<List<DocumentModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.Document.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<DocumentModel> documentModels = gson1.fromJson(string, type);
                    for (DocumentModel model : documentModels) {
                        // Document records without a googleId list are skipped. File manager
                        // records below call getGoogleId with no null check.
                        if (model.getGoogleId() != null && model.getGoogleId().size() > 0) {
                            ArrayList<DriveModel> filePath = model.getGoogleId();
                            for (int i = 0; i < filePath.size(); i++) {
                                if (!TextUtils.isEmpty(filePath.get(i).getGid()))
                                    list.add(filePath.get(i));
                            }
                        }
                    }
                }
                if (mainobject.has(CategoryType.BusinessCard.toString())) {
                    Type type = new TypeToken<List<BusinessCardModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.BusinessCard.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<BusinessCardModel> businessCardModels = gson1.fromJson(string, type);
                    for (BusinessCardModel model : businessCardModels) {
                        // A business card gives up to two entries, front and rear, each built from
                        // the card's own path and id fields.
                        if (!TextUtils.isEmpty(model.getFrontGid())) {
                            DriveModel model1 = new DriveModel();
                            model1.setGid(model.getFrontGid());
                            model1.setPath(model.getFrontPath());
                            list.add(model1);
                        }
                        if (!TextUtils.isEmpty(model.getBackGid())) {
                            DriveModel model1 = new DriveModel();
                            model1.setGid(model.getBackGid());
                            model1.setPath(model.getRearPath());
                            list.add(model1);
                        }

                    }
                }
                if (mainobject.has(CategoryType.FileManager.toString())) {
                    Type type = new TypeToken<List<FileModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.FileManager.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<FileModel> fileModels = gson1.fromJson(string, type);
                    for (FileModel model : fileModels) {
                        for (int i = 0; i < model.getGoogleId().size(); i++) {
                            if (!TextUtils.isEmpty(model.getGoogleId().get(i).getGid()))
                                list.add(model.getGoogleId().get(i));
                        }
                    }
                }
                if (mainobject.has(CategoryType.RecordingManager.toString())) {
                    Type type = new TypeToken<List<RecordingModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.RecordingManager.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<RecordingModel> recordingModels = gson1.fromJson(string, type);
                    for (RecordingModel model : recordingModels) {
                        if (!TextUtils.isEmpty(model.getGid())) {
                            DriveModel model1 = new DriveModel();
                            model1.setGid(model.getGid());
                            model1.setPath(model.getPath());
                            list.add(model1);
                        }
                    }
                }
                if (mainobject.has("CUSTOM_TEMPLATE")) {
                    String template = mainobject.getJSONArray("CUSTOM_TEMPLATE").toString();
                    JSONArray array = new JSONArray(template);
                    for (int i = 0; i < array.length(); i++) {
                        String id = array.getJSONObject(i).getString("id");
                        if (mainobject.has(id)) {
                            JSONArray main_array = mainobject.getJSONArray(id);
                            for (int j = 0; j < main_array.length(); j++) {
                                JSONArray arr = main_array.getJSONObject(j).getJSONArray("data");
                                Type type1 = new TypeToken<List<CustomTemplate>>() {
                                }.getType();
                                String string = arr.toString();
                                Gson gson1 = new Gson();
                                List<CustomTemplate> templateModels = gson1.fromJson(string, type1);
                                for (CustomTemplate model : templateModels) {
                                    String type_temp = model.getFieldType();
                                    if (type_temp.equals("Photo Picker") || type_temp.equals("File Picker")) {
                                        // Picker fields give an entry whose path is the
                                        // field_value, the local path stored when the file was
                                        // uploaded.
                                        if (!TextUtils.isEmpty(model.getGid())) {
                                            DriveModel driveModel = new DriveModel();
                                            driveModel.setGid(model.getGid());
                                            driveModel.setPath(model.getField_value());
                                            list.add(driveModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                Log.d("fileList", "" + list.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A JSONException partway through is caught above, so the list may hold only the
        // categories read before it. The list is empty when the store is empty.
        return list;
    }

    public File updateLocalPath(HashMap<String, String> hashMap) {
        Gson gson = new Gson();
        boolean isSuccess = false;
        String jsonString;
        JSONObject mainobject = null;
        JSONArray jsonArray;
        ArrayList list = new ArrayList();
        // hashMap maps a Drive id to the local path its download was saved to. This is the reverse
        // of writeDriveId, and it rewrites stored paths so records point at the downloaded files,
        // then saves and backs up as writeDriveId does.
        jsonString = readFromPackage();
        if (!jsonString.isEmpty()) {
            try {
                mainobject = new JSONObject(jsonString);
                if (mainobject.has(CategoryType.Document.toString())) {
                    Type type = new TypeToken<List<DocumentModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.Document.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<DocumentModel> documentModels = gson1.fromJson(string, type);
                    for (DocumentModel model : documentModels) {
                        ArrayList<String> paths = new ArrayList<>();
                        ArrayList<DriveModel> driveIds = new ArrayList<>();
                        // Each googleId entry is updated in place, so both its path and the new
                        // filePath list change. For example, googleId [{a, /old/x}, {b, /old/y}]
                        // with map {a: /new/x} gives filePath [/new/x], while entry b keeps /old/y
                        // and is left out of filePath.
                        for (DriveModel path : model.getGoogleId()) {
                            if (!TextUtils.isEmpty(path.getGid())) {
                                if (hashMap.containsKey(path.getGid())) {
                                    path.setPath(hashMap.get(path.getGid()));
                                    paths.add(hashMap.get(path.getGid()));
                                }
                            }
                        }
                        model.setFilePath(paths);
                    }
                    type = new TypeToken<ArrayList<DocumentModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(documentModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.Document.toString(), jsonArray);
                    Log.d("jsArray", "" + jsonArray.length());
                }
                if (mainobject.has(CategoryType.BusinessCard.toString())) {
                    Type type = new TypeToken<List<BusinessCardModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.BusinessCard.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<BusinessCardModel> cardModels = gson1.fromJson(string, type);
                    for (BusinessCardModel model : cardModels) {
                        // A card's front or rear path changes only when its id was downloaded.
                        // Other paths keep their old values.
                        if (!TextUtils.isEmpty(model.getFrontGid())) {
                            if (hashMap.containsKey(model.getFrontGid()))
                                model.setFrontPath(hashMap.get(model.getFrontGid()));
                        }
                        if (!TextUtils.isEmpty(model.getBackGid())) {
                            if (hashMap.containsKey(model.getBackGid()))
                                model.setRearPath(hashMap.get(model.getBackGid()));
                        }
                    }
                    type = new TypeToken<ArrayList<BusinessCardModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(cardModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.BusinessCard.toString(), jsonArray);
                }
                if (mainobject.has(CategoryType.FileManager.toString())) {
                    Type type = new TypeToken<List<FileModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.FileManager.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<FileModel> fileModels = gson1.fromJson(string, type);
                    for (FileModel model : fileModels) {
                        ArrayList<DriveModel> driveIds = new ArrayList<>();
                        ArrayList<String> paths = new ArrayList<>();
                        for (DriveModel fileModel : model.getGoogleId()) {
                            if (!TextUtils.isEmpty(fileModel.getGid())) {
                                if (hashMap.containsKey(fileModel.getGid())) {
                                    fileModel.setPath(hashMap.get(fileModel.getGid()));
                                    paths.add(hashMap.get(fileModel.getGid()));
                                }
                            }
                        }

                        model.setFilePath(paths);
                    }

                    type = new TypeToken<ArrayList<FileModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(fileModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.FileManager.toString(), jsonArray);
                }
                if (mainobject.has(CategoryType.RecordingManager.toString())) {
                    Type type = new TypeToken<List<RecordingModel>>() {
                    }.getType();
                    String string = mainobject.getJSONArray(CategoryType.RecordingManager.toString()).toString();
                    Gson gson1 = new Gson();
                    ArrayList<RecordingModel> recordingModels = gson1.fromJson(string, type);
                    for (RecordingModel model : recordingModels) {
                        if (!TextUtils.isEmpty(model.getGid())) {
                            // A recording without an id, or one whose id is not in the map, keeps
                            // its stored path.
                            if (hashMap.containsKey(model.getGid()))
                                model.setPath(hashMap.get(model.getGid()));
                        }
                    }
                    type = new TypeToken<ArrayList<RecordingModel>>() {
                    }.getType();
                    String finalJson = gson.toJson(recordingModels, type);
                    jsonArray = new JSONArray(finalJson);
                    mainobject.put(CategoryType.RecordingManager.toString(), jsonArray);
                }
                if (mainobject.has("CUSTOM_TEMPLATE")) {
                    String template = mainobject.getJSONArray("CUSTOM_TEMPLATE").toString();
                    JSONArray array = new JSONArray(template);
                    for (int i = 0; i < array.length(); i++) {
                        String id = array.getJSONObject(i).getString("id");
                        if (mainobject.has(id)) {
                            JSONArray main_array = mainobject.getJSONArray(id);
                            for (int j = 0; j < main_array.length(); j++) {
                                JSONArray arr = main_array.getJSONObject(j).getJSONArray("data");
                                Type type1 = new TypeToken<List<CustomTemplate>>() {
                                }.getType();
                                String string = arr.toString();
                                Gson gson1 = new Gson();
                                List<CustomTemplate> templateModels = gson1.fromJson(string, type1);
                                for (CustomTemplate model : templateModels) {
                                    String type_temp = model.getFieldType();
                                    if (type_temp.equals("Photo Picker") || type_temp.equals("File Picker")) {
                                        if (!TextUtils.isEmpty(model.getGid())) {
                                            if (hashMap.containsKey(model.getGid())) {
                                                // The picker field's value is replaced by the
                                                // downloaded file's path, and its id is kept for
                                                // later syncs.
                                                model.setField_value(hashMap.get(model.getGid()));
                                                Log.d("download done", "gid =" + model.getGid() + ", download = " + model.getField_value());
                                            }
                                        }
                                    }
                                }
                                type1 = new TypeToken<ArrayList<CustomTemplate>>() {
                                }.getType();
                                String finalJson = gson.toJson(templateModels, type1);
                                JSONArray arrayFinal = new JSONArray(finalJson);
                                main_array.getJSONObject(j).put("data", arrayFinal);
                                Log.d("customTempsyc", "" + main_array.getJSONObject(j).length());
                            }
                            mainobject.put(id, main_array);
                            Log.d("afterCustom", "" + mainobject.length());
                        }
                    }
                }
                Log.d("fileList", "" + list.size());
                isSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // isSuccess is set only after mainobject has been parsed, so it is not null here. The
        // backup copied after the write holds the new paths.
        if (isSuccess) {
            Log.d("aftersync", "" + mainobject.length());
            writeToPackage(mainobject.toString());
            if (createBackup())
                return getBackupFilePath();
            else
                return null;
        } else
            return null;
    }



}
