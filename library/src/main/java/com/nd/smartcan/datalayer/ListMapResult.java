/*
 * Holds a list of row objects and walks them with a single pointer. Each row is a MapObject built
 * from a cursor row or a map, or is supplied directly. The pointer starts at -1, before the first
 * row, and next, moveTo and fixPointer move it. Every field reader (objectForField and its typed
 * wrappers, resultDictionary, getPojo, model) reads the row the pointer is on. objectForField
 * first maps the requested name through the alias table. Paging state (page, page size,
 * next-source and current-source flags) is only stored here and is combined in canLoadMore. Any
 * single row can be wrapped into a new one-row data source that carries the same JS convert file
 * and context.
 */
package com.nd.smartcan.datalayer;

import android.database.Cursor;

import com.nd.smartcan.commons.util.database.DbHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.tools.PojoConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 列表Map返回值
 */
public class ListMapResult implements IDataResult {
	protected Map<String, String> mActionField;
	protected Map<Integer, IDataObject> mAllItemIndex;
	protected List<IDataObject> mAllItems;
	/**
	 * Maps a requested field name to the key actually stored in each row; read only by getField.
	 */
	protected Map<String, String> mAlias;
	protected Map<String, Object> mGlobal;
	/**
	 * Stays -1 until setPage is called, and canLoadMore treats -1 as not yet paged and answers
	 * true.
	 */
	protected int mPage = -1;
	/**
	 * A page size of 0 makes canLoadMore answer false unless a next source is pending.
	 */
	protected int mPageSize = 20;
	/** 该条目总数 */
	protected int mTotal = 0;
	
	protected boolean mHasNextSource = false;	//有下一个数据源
	/**
	 * Set only through setCanLoadMoreInCurrentDs, and consulted by canLoadMore only after a page
	 * has been set.
	 */
	private boolean canLoadMoreInDs = false;//当前数据源是否还能加载更多
	/**
	 * Index of the current row in mAllItems. -1 means before the first row: next() steps from it
	 * to 0, and fixPointer replaces it with 0.
	 */
	protected int mPointer = -1;	// 区别于 mPage
	/**
	 * Both JS settings are copied onto each one-row data source built by makeDataSourceWithIndex;
	 * the context is copied only when non-null.
	 */
	protected String mJsConvertFile = null;
	protected Object mJsContext = null;
	/**
	 * 构造函数(返回为SingleObject的组织数据)
	 * 
	 * @param cursor
	 *            游标
	 */
	public ListMapResult(Cursor cursor) {
		super();
		mAllItems = new ArrayList<IDataObject>();

		// Reads every row from the cursor's current position onward, one MapObject per row. The
		// cursor is neither rewound nor closed here, so a cursor already moved past some rows
		// yields only the remaining ones.
		while(cursor.moveToNext()){
			Map<String, Object> dictionary = DbHelper.getResultDictionary(cursor);
			IDataObject item = new MapObject(dictionary);

			mAllItems.add(item);
		}

		mPointer = -1;
	}

	/**
	 * 构造函数（返回为ObjectArray的组织形式）
	 * 
	 * @param m 列表字典
	 */
	public ListMapResult(List<IDataObject> m) {
		super();
		// The caller's list is kept by reference, so later addItem and addResult calls also change
		// that list.
		mAllItems = m;
		mPointer = -1;
	}

	/**
	 * 构造函数（返回为Array结构）
	 * 
	 * @param array 字典列表
	 * @param ignoreArray 未使用
	 */
	public ListMapResult(List<Map<String, Object>> array, boolean ignoreArray) {
		super();
		mAllItems = new ArrayList<IDataObject>();

		// ignoreArray is never read. It only keeps this signature apart from the List<IDataObject>
		// constructor, since both parameter lists erase to List.
		for(Map<String, Object> dict : array ){
			IDataObject object = new MapObject(dict);
			mAllItems.add(object);
		}
		mPointer = -1;
	}

	/**
	 * The pointer keeps its field default of -1.
	 */
	public ListMapResult() {
		mAllItems = new ArrayList<IDataObject>();
	}

	@Override
	public Map<String, String> actionField() {
		return mActionField;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public IActionInterface actionForField(String fieldName, Object value) {
		return null;
	}

	@Override
	public void addItem(IDataObject item) {
		mAllItems.add(item);
	}

	@Override
	public void addResult(List<IDataObject> result) {
		mAllItems.addAll(result);
	}

	@Override
	public Map<String, String> alias() {
		return mAlias;
	}

	@Override
	public List<IDataObject> allItems() {
		return mAllItems;
	}

	@Override
	public boolean canLoadMore() {
		// Checked in order: a pending next source always allows loading. Otherwise page size 0
		// forbids it, an unset page (-1) allows it, and only then does the current-source flag
		// decide. Example: no next source, mPageSize 20, mPage 2, flag false gives false.
		boolean ret = true;
		if(hasNextSource()){
			ret = true;
		}else{

			if(mPageSize == 0){
				ret = false;
			}else if(mPage == -1){
				ret = true;
			}else{
				ret = canLoadMoreInCurrentDs();
			}
		}

		return ret;
	}

	@Override
	public boolean canLoadMoreInCurrentDs() {
		return canLoadMoreInDs;
	}

	@Override
	public int count() {
		return mAllItems.size();
	}

	@Override
	public void fixPointer() {
		// Only the initial -1 is replaced, and a pointer that was already moved is left alone, so
		// reads before any next() see the first row.
		if (mPointer == -1) {// 默认
			mPointer = 0;
		}
	}

	/**
	 * Falls back to the name itself when there is no alias table or no entry for it, so unaliased
	 * fields are read directly.
	 */
	protected String getField(String name) {
		String field = name;
		
		if(mAlias != null){
			String tmpField = mAlias.get(name);		
			if(tmpField != null){
				field = tmpField;
			}
		}
		return field;
	}

	@Override
	public Map<String, Object> getGlobal() {
		return mGlobal;
	}

	@Override
	public final int getPage() {
		return mPage;
	}

	/** 将本条目格式化为Pojo对象。<br>
	 * @param cls 目标类型，为String时返回JSON字符串
	 * @return
	 */
	@Override
	public <T> T getPojo(Class<T> cls) {//String.class
		T t = null;
		// fixPointer makes a never-moved result read its first row. If there is no row at that
		// index the method returns null.
		this.fixPointer();
		IDataObject all = this.itemAtIndex(mPointer);
		
		if(null != all)
		{
			Map<String, Object> map = all.resultMap();
			
			// Only String is special-cased, compared by class name, and then the row map is
			// serialized as a JSON object string. A null cls goes to PojoConverter.
			if((null != cls) && (cls.getName().equals(String.class.getName())))
			{
				t = (T)(new JSONObject(map)).toString();
			}
			else
			{
				t = PojoConverter.map2pojo(map, cls);
			}
		}
		
		return t;
	}

	@Override
	public boolean hasNextSource() {
		return mHasNextSource;
	}

	@Override
	public String i18nStringForField(String fieldName, String defaultValue) {
		// No localization is applied, so this reads exactly as stringForField.
		return stringForField(fieldName, defaultValue);
	}

	@Override
	public int intForField(String fieldName, int defaultValue) {
		Object objectForField = this.objectForField(fieldName);
		
		// Null and the empty string both give the default. Any other value is parsed from its
		// toString, so a non-numeric value such as "abc", or a decimal such as "3.5", makes
		// Integer.valueOf throw NumberFormatException.
		if((null != objectForField) && !objectForField.equals(""))
		{
			return Integer.valueOf(objectForField.toString()).intValue();
		}
		
		return defaultValue;
	}

	@Override
	public boolean isPointerAtBegin() {
		return (mPointer == -1);
	}

	@Override
	public IDataObject itemAtIndex(int n) {
		IDataObject object = null;
		List<IDataObject> list = allItems();
		
		// Out-of-range indexes, including the initial pointer of -1, give null rather than
		// throwing.
		if(n >= 0 && n < list.size())
		{
			object = list.get(n);
		}
		
		return object;
	}

	@Override
	public long longForField(String fieldName, long defaultValue) {
		Object objectForField = this.objectForField(fieldName);
		
		// Same rule as intForField, but parsed as a long.
		if((null != objectForField) && !objectForField.equals(""))
		{
			return Long.valueOf(objectForField.toString()).longValue();
		}
		
		return defaultValue;
	}

	/** 根据当前行构造数据源
	 * @param identifier 数据源标识符
	 * @return
	 */
	@Override
	public DataLayerBase makeDataLayerWithCurrentRecord(String identifier) {
		// The pointer is used as it stands, so before any next() or fixPointer it passes -1, which
		// makeDataSourceWithIndex answers with an error log and a null source.
		return makeDataLayerWithIndex(identifier, mPointer);
	}

	/** 根据指定行构造数据源
	 * @param identifier 数据源标识符
	 * @param idx 行号，0基
	 * @return
	 */
	@Override
	public DataLayerBase makeDataLayerWithIndex(String identifier, int idx) {
		DataLayerBase dsc = null;
		ListMapDataSource ds = makeDataSourceWithIndex(idx);
		dsc = new DataLayerBase();
		dsc.addDataSource(identifier, ds);
		
		return dsc;
	}

	protected ListMapDataSource makeDataSourceWithCurrentRecord() {
		return makeDataSourceWithIndex(mPointer);
	}

	protected ListMapDataSource makeDataSourceWithIndex(int idx) {
		ListMapDataSource ds = null;
		IDataObject object = this.itemAtIndex(idx);
		
		if(null != object)
		{
			// The new source holds only this one row. The JS settings are copied before the first
			// page is requested through nextPageWithCompletion(null).
			List<IDataObject> items = new ArrayList<IDataObject>();
			items.add(object);
			ds = new ListMapDataSource(items);
			ds.setJsConvertorFile(mJsConvertFile);

			if (null != mJsContext) {
				ds.setJsContext(mJsContext);
			}

			ds.nextPageWithCompletion(null);
		}
		else
		{
			Logger.e(getClass(), "No valid record to make datasource");
		}
		
		return ds;
	}

	public Map<String, Object> model() {
		this.fixPointer();
		IDataObject idataobject = this.itemAtIndex(mPointer);
		return idataobject.resultMap();
	}

	@Override
	public void moveTo(int idx) {
		// Clamps to the range 0 to count-1. With 5 rows, moveTo(9) lands on 4 and moveTo(-3) on 0.
		// With no rows the upper clamp gives -1, and the lower clamp then sets 0.
		if(idx >= count())
		{
			idx = count() - 1;
		}
		if(idx < 0)
		{
			idx = 0;
		}
		
		mPointer = idx;
	}

	@Override
	public String nameForField(String field) {
		return "";
	}
	
	@Override
	public boolean next() {
		boolean ret = false;
		
		// Advances only when a following row exists. With 3 rows and the pointer at -1, three
		// calls return true (pointer 0, 1, 2), and the fourth returns false and leaves the pointer
		// at 2.
		if(mPointer + 1 < mAllItems.size())
		{
			mPointer++;
			ret = true;
		}
		
		return ret;
	}

	@Override
	public Object objectForField(String fieldName) {
		Object obj = null;
		String field = this.getField(fieldName);

		// Both bounds are checked; called while mPointer is still -1, the result is null.
		if(mPointer >= 0 && mPointer < mAllItems.size()){
			Object tmpObj = mAllItems.get(mPointer).get(field);
			if(tmpObj != null){
				obj = tmpObj;
			}
		}
		return obj;
	}

	@Override
	public String rawData() {
		return "";
	}

	@Override
	public Map<String, Object> resultDictionary() {
		Map<String, Object> dct = null;

		// No lower bound is checked here, which matters when mPointer is -1 and the list is not empty.
		if(mPointer >= mAllItems.size() || mAllItems.isEmpty()){
			dct = null;
		}else{
			IDataObject item = mAllItems.get(mPointer);
			if(item == null){
				dct = null;//TODO 规范为 item.resultDictionary 还是 null
			}else{
				dct = item.resultMap();
			}
		}
		
		return dct;
	}

	@Override
	public void setActionField(Map<String, String> field) {
		mActionField = field;
	}

	@Override
	public void setAlias(Map<String, String> mAlias) {
		this.mAlias = mAlias;
	}

	@Override
	public void setCanLoadMoreInCurrentDs(boolean yes) {
		canLoadMoreInDs = yes;
	}

	@Override
	public void setGlobal(Map<String, Object> mGlobal) {
		this.mGlobal = mGlobal;
	}
	@Override
	public void setHasNextSource(boolean yes) {
		mHasNextSource = yes;
	}

	@Override
	public void setJsContext(Object mJsContext) {
		this.mJsContext = mJsContext;
	}

	@Override
	public void setJsConvertFile(String mJsConvertFile) {
		this.mJsConvertFile = mJsConvertFile;
	}

	@Override
	public final void setPage(int page) {
		mPage = page;
	}

	@Override
	public final void setPageSize(int mPageSize) {
		this.mPageSize = mPageSize;
	}

	@Override
	public void setTotal(int total) {
		mTotal = total;
	}
	
	@Override
	public String stringForField(String fieldName, String defaultValue) {
		Object objectForField = this.objectForField(fieldName);
		String backValue;
		
		// Any non-null value, numbers included, is returned through toString, and only null falls
		// back to the default. intForField, by contrast, also treats the empty string as missing.
		if(objectForField != null )
		{
			backValue = objectForField.toString();
		}
		else
		{
			backValue = defaultValue;
		}
		
		return backValue;
	}

	@Override
	public int total() {
		return mTotal;
	}
}
