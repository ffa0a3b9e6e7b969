/*
 * Adapter for a flattened course outline that picks one of three row layouts from each entry's
 * level and playable flag, indents every row by its level, and recycles rows through per-layout
 * view holders kept in the view tag. Chapter rows show a progress percentage and a tag image, part
 * rows only a title, and content rows a circular progress, a studying marker and an optional
 * original-text or key-points label whose clicks go, with the row's entity, to the listener from
 * setOnGistClickListener.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.List;

/**
 * 描述：CourseList 适配器
 */

public class CourseListAdapter extends BaseAdapter {
    private static final String TAG=CourseListAdapter.class.getSimpleName();
    /**
     * Read by position in every method; the adapter keeps the caller's list reference, so changes
     * to it show after notifyDataSetChanged.
     */
    List<CourseListEntity> entitys=null;
    Context context=null;
    onGistClickListener mOnGistClickListener;

    public static class LEVEL{//列表项层级
        public static final int CHAPTER=0;
        public static final int PART=1;
        public static final int CONTENT=2;
    }

    /**
     * Returned by getViewTypeCount; ListView expects every view type to lie between 0 and this
     * count minus one, so adding a row layout means raising it.
     */
    private  final static int ITEMCOUNT=3;

    public CourseListAdapter(List<CourseListEntity> entitys, Context context) {
        this.entitys = entitys;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @Override
    public int getItemViewType(int position) {
        CourseListEntity c=entitys.get(position);
        // Level 0 always gives a chapter row; an entry at level 1 or deeper gives a content row if
        // playable and a part row otherwise, so a playable level-2 entry maps to CONTENT and a
        // non-playable level-1 entry to PART.
        return c.getLevel()==LEVEL.CHAPTER?LEVEL.CHAPTER:(c.getLevel()<1||c.isPlayable())?(c.isPlayable())?LEVEL.CONTENT:-1:LEVEL.PART;
    }

    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public Object getItem(int position) {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        final CourseListEntity entity=entitys.get(position);
        // ListView hands back convertViews of the same type, which is why each branch below can
        // cast the tag to its own holder class.
        int viewType=getItemViewType(position);
        if(viewType == LEVEL.CHAPTER){
            ChapterViewHolder mCourseItemHolder=null;
            if(view == null){
                mCourseItemHolder = new ChapterViewHolder();
                view = LinearLayout.inflate(context,R.layout.item_courselist_chapter,null);
                mCourseItemHolder.title= (TextView) view.findViewById(R.id.tv_title);
                mCourseItemHolder.blank= (TextView) view.findViewById(R.id.tv_blank);
                mCourseItemHolder.progress= (TextView) view.findViewById(R.id.tv_progress);
                mCourseItemHolder.tag= (ImageView) view.findViewById(R.id.iv_newtag);
                view.setTag(mCourseItemHolder);
            }else{
                mCourseItemHolder = (ChapterViewHolder) view.getTag();
            }

            mCourseItemHolder.blank.setText(productBlanks(position));
            mCourseItemHolder.title.setText(entity.getTitle());
            mCourseItemHolder.progress.setText(entity.getProgress()+"%");
            // The tag shows only on the first row, when the SP_ISAUDIO preference is true and the
            // remind time is less than two days back: 2*24*60*60*1000 = 172,800,000 ms, which
            // still fits in an int.
            if((boolean)SPUtil.get(context,Constants.SP_ISAUDIO,false)
                    && (System.currentTimeMillis()-entity.getRemindTime())<(2*24*60*60*1000)
                    && position==0){
                mCourseItemHolder.tag.setVisibility(View.VISIBLE);
            }else{
                // Hidden explicitly so a recycled row that showed the tag does not keep it.
                mCourseItemHolder.tag.setVisibility(View.GONE);
            }
        }else if(viewType == LEVEL.PART){
            PartViewHolder mCourseItemHolder=null;
            if(view == null){
                mCourseItemHolder = new PartViewHolder();
                view = LinearLayout.inflate(context,R.layout.item_courselist_part,null);
                mCourseItemHolder.title= (TextView) view.findViewById(R.id.tv_title);
                mCourseItemHolder.blank= (TextView) view.findViewById(R.id.tv_blank);
                view.setTag(mCourseItemHolder);
            }else{
                mCourseItemHolder = (PartViewHolder) view.getTag();
            }

            mCourseItemHolder.blank.setText(productBlanks(position));
            mCourseItemHolder.title.setText(entity.getTitle());
        }

        if(viewType == LEVEL.CONTENT){
            ContentViewHolder mCourseItemHolder=null;
            if(view == null){
                mCourseItemHolder = new ContentViewHolder();
                view = LinearLayout.inflate(context,R.layout.item_courselist_content,null);
                mCourseItemHolder.title= (TextView) view.findViewById(R.id.tv_title);
                mCourseItemHolder.blank= (TextView) view.findViewById(R.id.tv_blank);
                mCourseItemHolder.studing= (TextView) view.findViewById(R.id.tv_studing);
                mCourseItemHolder.progress= (CircleProgress) view.findViewById(R.id.circle_progress);
                mCourseItemHolder.textRl= (RelativeLayout) view.findViewById(R.id.rl_tag);
                mCourseItemHolder.textTv= (TextView) view.findViewById(R.id.tv_text);
                view.setTag(mCourseItemHolder);
            }else{
                mCourseItemHolder = (ContentViewHolder) view.getTag();
            }

            mCourseItemHolder.blank.setText(productBlanks(position));
            mCourseItemHolder.title.setText(entity.getTitle());
            // Studying rows get a red title, a red finished color on the progress ring and a
            // visible marker; other rows hide the marker with INVISIBLE, which keeps its space,
            // and use a grey title.
            if(entity.isStudying()){
                mCourseItemHolder.studing.setVisibility(View.VISIBLE);
                mCourseItemHolder.title.setTextColor(context.getResources().getColor(R.color.main_red));
                mCourseItemHolder.progress.setFinishedColor(context.getResources().getColor(R.color.main_red));
            }else{
                mCourseItemHolder.studing.setVisibility(View.INVISIBLE);
                mCourseItemHolder.title.setTextColor(Color.parseColor("#666666"));
            }

            // Gist type 1 labels the row as original text and type 2 as key points; null or any
            // other value hides the label.
            if(isOriginal(entity)){//原文
                mCourseItemHolder.textRl.setVisibility(View.VISIBLE);
                mCourseItemHolder.textTv.setText("原文");
            }else if(entity.getGistType()!=null&&entity.getGistType()==2){
                mCourseItemHolder.textRl.setVisibility(View.VISIBLE);
                mCourseItemHolder.textTv.setText("要点");
            }else{
                mCourseItemHolder.textRl.setVisibility(View.GONE);
                // Clearing the text keeps a recycled row from carrying its old label.
                mCourseItemHolder.textTv.setText(null);
            }

            // Set on every bind rather than at inflation so the click captures this position's
            // entity, not the one the recycled row was first built for.
            mCourseItemHolder.textRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnGistClickListener!=null) {
                        mOnGistClickListener.onClick(v,entity);
                    }
                }
            });

            mCourseItemHolder.progress.setProgress(entity.getProgress());
        }
        return view;
    }
    /**
     * 文章点击事件监听
     */
    public interface  onGistClickListener{
        void onClick(View v,CourseListEntity entity);
    }

    public onGistClickListener getOnGistClickListener() {
        return mOnGistClickListener;
    }

    public void setOnGistClickListener(onGistClickListener onGistClickListener) {
        this.mOnGistClickListener = onGistClickListener;
    }

    /**
     * （判断）是否为原文
     * @param entity
     * @return true为原文，否则为false
     */
    public static boolean isOriginal(CourseListEntity entity){
        // A null gist type counts as not original instead of failing on unboxing.
        return entity.getGistType()!=null&&entity.getGistType()==1;
    }

    private String productBlanks(int position){
        StringBuffer blanks=new StringBuffer();
        // Appends one BLANK per level, so level 2 yields eight spaces and level 0 an empty string.
        for(int i=0;i<entitys.get(position).getLevel();i++)blanks.append(BLANK);
        return blanks.toString();
    }

    class PartViewHolder{
        TextView title;
        TextView blank;
    }

    class ChapterViewHolder{
        TextView title;
        TextView blank;
        TextView progress;
        ImageView tag;
    }

    class ContentViewHolder{
        TextView title;
        TextView blank;
        CircleProgress progress;
        TextView studing;
        RelativeLayout textRl;
        TextView textTv;
    }

    /**
     * Four spaces, the indent unit per level used by productBlanks.
     */
    private final static String BLANK="    ";
}
