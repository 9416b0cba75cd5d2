/*
 * Builds and queries a SQLite database of active ingredients (pactivos), their commercial
 * presentations (comerciales) and a list of favorites (favoritos). insertData fills the data
 * tables from a raw text resource, turning each line into one INSERT. It runs on first creation
 * and again whenever an upgrade rebuilds those tables. Favorites carry over on upgrade: from
 * version 3 the favoritos table is left untouched, and from earlier versions its rows are copied
 * out of the old fav table through an old-to-new id map. The read methods return plain lists and
 * maps keyed by the same pactivo ids that the favorite methods store.
 */
package com.alrevo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns alrevo.db: the read-only drug data loaded from R.raw.data, and the user's favoritos,
 * which refer to rows by pactivos._id.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Charset used in insertData to decode the raw data resource.
	 */
	private static final String ENCODING = "UTF-8";
	
	private static final String DATABASE_NAME = "alrevo.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, and onUpgrade
	 * only acts when that old version is 3 or lower.
	 */
	private static final int DATABASE_VERSION = 4;
	
    /** Context used to read the raw data resource. */
    private final Context mContext;
    
	/**
	 * Constructor
	 * 
	 * @param context contexto de la aplicación
	 */
	public DBHelper(Context context) {

		// A null cursor factory selects the default cursors; onCreate or onUpgrade only run when
		// getReadableDatabase first opens the file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept because insertData runs later, inside onCreate or onUpgrade, and needs it to open
        // the raw resource.
        this.mContext = context;
	}
	
    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column lists must match the ones named in the INSERT statements built by
        // insertData and the tables rebuilt in onUpgrade.
        db.execSQL("CREATE TABLE pactivos (_id INTEGER PRIMARY KEY, nombre TEXT, calculos TEXT, info TEXT)");
        db.execSQL("CREATE TABLE comerciales (id_pactivo INTEGER, nombre TEXT, nombre_ext TEXT, tipo INTEGER, concentracion TEXT, ordenPresentacion INTEGER)");
        db.execSQL("CREATE TABLE favoritos (id_pactivo INTEGER)");

        // Data is loaded only after all three tables exist; favoritos starts empty.
        insertData(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Maps old pactivos ids from versions before 3 to their ids in the current data. A
        // favorite whose old id has no entry is not carried over: old id 2 is dropped, while old
        // id 3 becomes 4. The map is not in order, since 42 maps to 55 and 43 to 53.
        Map<Integer, Integer> mapIdPasados = new HashMap<Integer, Integer>();
        // mapa de ids de pactivos antiguos a ids nuevos
        mapIdPasados.put(1,1);
        mapIdPasados.put(3,4);
        mapIdPasados.put(4,5);
        mapIdPasados.put(6,7);
        mapIdPasados.put(7,8);
        mapIdPasados.put(8,9);
        mapIdPasados.put(9,10);
        mapIdPasados.put(10,13);
        mapIdPasados.put(11,15);

        mapIdPasados.put(13,17);
        mapIdPasados.put(14,18);
        mapIdPasados.put(15,19);
        mapIdPasados.put(16,20);
        mapIdPasados.put(17,21);
        mapIdPasados.put(18,22);

        mapIdPasados.put(19,24);
        mapIdPasados.put(20,25);
        mapIdPasados.put(21,26);
        mapIdPasados.put(22,27);
        mapIdPasados.put(23,28);
        mapIdPasados.put(24,29);
        mapIdPasados.put(25,30);

        mapIdPasados.put(26,32);
        mapIdPasados.put(27,33);
        mapIdPasados.put(28,34);
        mapIdPasados.put(29,35);

        mapIdPasados.put(31,37);

        mapIdPasados.put(33,42);
        mapIdPasados.put(34,43);

        mapIdPasados.put(36,45);
        mapIdPasados.put(37,46);
        mapIdPasados.put(38,47);

        mapIdPasados.put(40,48);
        mapIdPasados.put(41,50);
        mapIdPasados.put(42,55);
        mapIdPasados.put(43,53);
        mapIdPasados.put(44,58);
        mapIdPasados.put(45,59);

        mapIdPasados.put(47,61);
        mapIdPasados.put(49,63);
        mapIdPasados.put(50,64);
        mapIdPasados.put(51,65);
        mapIdPasados.put(52,68);

        // From version 3 only the two data tables are rebuilt, and favoritos is kept as is, so its
        // stored ids are read against the reloaded pactivos rows.
        if (oldVersion == 3) {
            //eliminar tablas de la base de datos
            db.execSQL("DROP TABLE pactivos");
            db.execSQL("DROP TABLE comerciales");
            //las creo de nuevo
            db.execSQL("CREATE TABLE pactivos (_id INTEGER PRIMARY KEY, nombre TEXT, calculos TEXT, info TEXT)");
            db.execSQL("CREATE TABLE comerciales (id_pactivo INTEGER, nombre TEXT, nombre_ext TEXT, tipo INTEGER, concentracion TEXT, ordenPresentacion INTEGER)");

            insertData(db);
        }

        // Versions before 3 used the tables pactivos, pcomerciales, ncomerciales and fav, and all
        // of them are replaced by the current schema, including a new favoritos table.
        if (oldVersion < 3) {
            //eliminar tablas de la base de datos
            db.execSQL("DROP TABLE pactivos");
            db.execSQL("DROP TABLE pcomerciales");
            db.execSQL("DROP TABLE ncomerciales");
            //las creo de nuevo
            db.execSQL("CREATE TABLE pactivos (_id INTEGER PRIMARY KEY, nombre TEXT, calculos TEXT, info TEXT)");
            db.execSQL("CREATE TABLE comerciales (id_pactivo INTEGER, nombre TEXT, nombre_ext TEXT, tipo INTEGER, concentracion TEXT, ordenPresentacion INTEGER)");
            db.execSQL("CREATE TABLE favoritos (id_pactivo INTEGER)");

            insertData(db);

            ContentValues values = new ContentValues();
            // fav is read after the new tables exist and before it is dropped, and each old id
            // goes through mapIdPasados, so a row holding 10 is inserted into favoritos as 13.
            Cursor c = db.rawQuery("SELECT id_pactivo FROM fav", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // An old id missing from the map yields null and is skipped.
                Integer valorNuevo = mapIdPasados.get(c.getInt(0));
                if (valorNuevo != null) {
                    // One ContentValues is reused, and put replaces its single id_pactivo value on
                    // each pass.
                    values.put("id_pactivo", valorNuevo);
                    db.insert("favoritos", "id_pactivo", values); //les paso los que eran de la version vieja
                }
                c.moveToNext();
            }
            c.close();

            //ahora, elimino la tabla de los favoritos de la versión anterior.
            db.execSQL("DROP TABLE fav");
        }
    }
    
    private void insertData(SQLiteDatabase db){
        InputStream is = null;
        try {
            is = mContext.getResources().openRawResource(R.raw.data);
            InputStreamReader isr =
                    new InputStreamReader(is, ENCODING);
            BufferedReader reader = new BufferedReader(isr);
		
            String sql = "";
            String tempLine;
            // Each line must be non-empty, because its first character is taken with substring(0,
            // 1).
            while((tempLine = reader.readLine()) != null) {
            	// las líneas que empiezan por "-" se ignoran
            	if(!tempLine.substring(0, 1).equals("-")){
            	        	
	            	// "@" marks a pactivos row, and any other first character except "-" marks a
	            	// comerciales row; that character is discarded as well.
	            	if (tempLine.substring(0, 1).equals("@")){
	            		//tabla pactivos
	            		sql = "INSERT INTO pactivos (_id, nombre, calculos, info) VALUES ("+ tempLine.substring(1, tempLine.length())+")";
	            	}
	            	else {
	            		//tabla comerciales
	            		sql = "INSERT INTO comerciales (id_pactivo, nombre, nombre_ext, tipo, concentracion, ordenPresentacion) VALUES ("+ tempLine.substring(1, tempLine.length())+")";
	            	}
	            	db.execSQL(sql);
            	}
            }
        }
        catch(IOException ioe) { }
        finally {
            // Closing the raw stream also closes the readers wrapped around it.
            if (is != null) try { is.close(); } catch (IOException ioe) { }
        }
    }
    
    /**
     * Returns one four-string list per presentation of the given pactivo, in the order nombre,
     * nombre_ext, tipo, concentracion, with tipo read back as text. Results are sorted by
     * ordenPresentacion, then tipo, then concentracion, and the list is empty when the pactivo has
     * no comerciales rows.
     */
    public ArrayList<ArrayList<String>> getPresentaciones(int pactivoId){
    	ArrayList<ArrayList<String>> presentaciones = new ArrayList<ArrayList<String>>();
    	
	        Cursor c = this.getReadableDatabase().rawQuery("SELECT nombre, nombre_ext, tipo, concentracion FROM comerciales WHERE id_pactivo="+pactivoId+" ORDER BY ordenPresentacion, tipo, concentracion", null);
	
	        c.moveToFirst();
	        while (!c.isAfterLast())
	        {
	        	ArrayList<String> presentacion = new ArrayList<String>();
	        	presentacion.add(c.getString(c.getColumnIndex("nombre")));
	        	presentacion.add(c.getString(c.getColumnIndex("nombre_ext")));
	        	presentacion.add(c.getString(c.getColumnIndex("tipo")));
	        	presentacion.add(c.getString(c.getColumnIndex("concentracion")));
	        	presentaciones.add(presentacion);
	            //Remember to do this to go to the next record in the cursor
	            c.moveToNext();
	        }
	        c.close();
	    return presentaciones;
    }
 
    /**
     * Returns the pactivo's nombre, calculos and info, in that order. A row with this _id must
     * exist: with none, moveToFirst finds nothing and reading from the cursor throws.
     */
    public ArrayList<String> getInfo(int pactivoId){
    	ArrayList<String> infoPactivo = new ArrayList<String>();
    		
	        Cursor c = this.getReadableDatabase().rawQuery("SELECT nombre, calculos, info FROM pactivos WHERE _id="+pactivoId, null);
	        c.moveToFirst();
	        infoPactivo.add(c.getString(c.getColumnIndex("nombre")));
	        infoPactivo.add(c.getString(c.getColumnIndex("calculos")));
	        infoPactivo.add(c.getString(c.getColumnIndex("info")));
	        
	        c.close();
	    return infoPactivo;
    }
    
    /**
     * Lists every pactivo as a map holding "id" (the _id as text) and "nombrePactivo", sorted by
     * name; getFavoritos uses the same keys.
     */
    public List<Map<String, String>> getGenericos(){
    	List<Map<String, String>> genericos = new ArrayList<Map<String, String>>();

	        Cursor c = this.getReadableDatabase().rawQuery("SELECT _id, nombre FROM pactivos ORDER BY nombre", null);
	    	
	        c.moveToFirst();
	        while (!c.isAfterLast())
	        {
	        	Map<String, String> generico = new HashMap<String, String>(2);
	        	generico.put("id", c.getString(c.getColumnIndex("_id")));
	        	generico.put("nombrePactivo", c.getString(c.getColumnIndex("nombre")));
	        	genericos.add(generico);
	            //Remember to do this to go to the next record in the cursor
	            c.moveToNext();
	        }
	        c.close();
	    return genericos;
    }
    
    public List<Map<String, String>> getComerciales(){
    	List<Map<String, String>> comerciales = new ArrayList<Map<String, String>>();

            // Both tables have a nombre column, so the loop reads columns by position (0 trade
            // name, 1 id_pactivo, 2 pactivo name). DISTINCT merges the several presentations a
            // trade name has for one pactivo into one entry, and rows named EFG are left out.
            Cursor c = this.getReadableDatabase().rawQuery("SELECT DISTINCT comerciales.nombre, id_pactivo, pactivos.nombre FROM comerciales, pactivos WHERE comerciales.nombre <> 'EFG' AND _id = id_pactivo ORDER BY comerciales.nombre", null);

	        c.moveToFirst();
	        while (!c.isAfterLast())
	        {
	        	Map<String, String> marca = new HashMap<String, String>(3);
	        	// "id" holds id_pactivo, so each trade-name entry leads to the same pactivo id
	        	// that getInfo and getPresentaciones take.
	        	marca.put("id", c.getString(1));
	        	marca.put("nombreComercial", c.getString(0));
	        	marca.put("nombrePactivo", c.getString(2));
	        	comerciales.add(marca);
	            //Remember to do this to go to the next record in the cursor
	            c.moveToNext();
	        }
	        c.close();
	    return comerciales;
    }
 
    public List<Map<String, String>> getFavoritos(){
    	List<Map<String, String>> favoritos = new ArrayList<Map<String, String>>();
        // The join keeps only favorites whose id matches a pactivos row and gives them the same
        // map shape as getGenericos.
        Cursor c = this.getReadableDatabase().rawQuery("SELECT _id, nombre FROM favoritos, pactivos WHERE _id = id_pactivo ORDER BY nombre", null);

        c.moveToFirst();
        while (!c.isAfterLast())
        {
        	Map<String, String> generico = new HashMap<String, String>(2);
        	generico.put("id", c.getString(c.getColumnIndex("_id")));
        	generico.put("nombrePactivo", c.getString(c.getColumnIndex("nombre")));
        	favoritos.add(generico);
            //Remember to do this to go to the next record in the cursor
            c.moveToNext();
        }
        c.close();
	    return favoritos;
    }
    
    /**
     * Returns true when at least one favoritos row holds this id.
     */
    public boolean esFavorito(int idPactivo){
        Cursor c = this.getReadableDatabase().rawQuery("SELECT id_pactivo FROM favoritos WHERE id_pactivo="+idPactivo, null);
            	
        c.moveToFirst();
        boolean esFavorito;
        if(c.getCount()>0){
        	esFavorito = true;
        }else{
        	esFavorito = false;
        }

        c.close();
        
	    return esFavorito;
    }
    
    /**
     * Adds a row without first calling esFavorito.
     */
    public void insertFavorito(int idPactivo){
    	SQLiteDatabase database = getReadableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("id_pactivo", idPactivo);
    	database.insert("favoritos", "id_pactivo", values);
    }
    
    public void removeFavorito(int idPactivo){
    	SQLiteDatabase database = getReadableDatabase();
		// Deletes every row holding this id, including any repeats.
		database.delete("favoritos", "id_pactivo=?", new String[]{String.valueOf(idPactivo)});
    }
    
    public long cuentaFavoritos(){
    	SQLiteDatabase database = getReadableDatabase();
    	// Counts all favoritos rows, including any whose id has no pactivos row, so the count can
    	// differ from getFavoritos().size().
    	return DatabaseUtils.queryNumEntries(database, "favoritos");
    }
}
