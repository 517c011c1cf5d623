/*
 * Feeds a list of tasks to a ListView. Inflated rows are reused through a ViewHolder stored under
 * the R.id.viewholder tag. getView binds each row and also sets the row's plain tag to the task
 * id, so outside code can find a visible row by task id and reach its holder to rewrite the button
 * text. Row and button clicks are wired once per inflated row and look up the task through the
 * holder's current position, so they follow the row as it is recycled. Data arrives either whole,
 * through refreshTasklines, or appended, through loadMoreTasklines.
 */
package com.altevan.moneysdk.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.util.ImageHelper;
import com.altevan.moneysdk.util.TaskFixUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskLineAdapter extends BaseAdapter {

    public interface OnTasklineItemClick {
        void onClick(Task task);

        void onTaskClick(Task task);
    }

    /**
     * Never reassigned, only cleared and refilled, so getCount's null check never triggers here.
     */
    protected List<Task> mDataList = new ArrayList<Task>();
    private OnTasklineItemClick mOnTasklineItemClick;

    /**
     * A null listener is ignored, so an earlier listener stays in place rather than being cleared.
     */
    public void setOnTasklineItemClick(OnTasklineItemClick listener) {
        if (listener != null) {
            mOnTasklineItemClick = listener;
        }
    }

    /**
     * Replaces every row only when the new list has at least one task; a null or empty list leaves
     * the current rows on screen instead of blanking the list.
     */
    public void refreshTasklines(List<Task> tasklines) {
        if (tasklines != null && tasklines.size() > 0) {
            mDataList.clear();
            mDataList.addAll(tasklines);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends in the given order without checking for tasks already present, so a repeated page
     * shows duplicate rows.
     */
    public void loadMoreTasklines(List<Task> tasklines) {
        if (tasklines != null && tasklines.size() > 0) {
            mDataList.addAll(tasklines);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList != null && mDataList.size() > 0 ? mDataList.size()
                : 0;
    }

    @Override
    public Task getItem(int position) {
        // Throws for a position outside 0..getCount()-1; the click listeners depend on
        // holder.position always pointing at a bound row.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the task id; the task id is exposed through the view
        // tag instead.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.taskline_list_item, null);
            holder = new ViewHolder(convertView);
            // The holder goes under a keyed tag so that the plain tag stays free for the task id
            // set below.
            convertView.setTag(R.id.viewholder, holder);
            // Listeners are attached only when a row is first inflated; because they read
            // holder.position at click time, a recycled row reports its current task.
            setListener(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.viewholder);
        }

        Task taskline = getItem(position);
        // Reset on every bind, so a recycled row stops matching its old task id and
        // findViewWithTag(task_id) finds only the row now showing that task.
        convertView.setTag(taskline.task_id);
        holder.bindView(taskline, position);

        return convertView;
    }

    private void setListener(final ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnTasklineItemClick != null) {
                    mOnTasklineItemClick.onClick(getItem(holder.position));
                }
            }
        });
        holder.btn_taskline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTasklineItemClick != null) {
                    mOnTasklineItemClick.onTaskClick(getItem(holder.position));
                }
            }
        });
    }

    public class ViewHolder {

        private RelativeLayout itemView;
        private ImageView tasklineIcon;
        private TextView tasklineName;
        private TextView tasklineReward;
        private TextView taskDesc;
        private Button btn_taskline;
        private ImageView iv_label, iv_finished;
        private int position;

        public ViewHolder(View view) {
            this.tasklineIcon = (ImageView) view.findViewById(R.id.civ_taskline);
            this.tasklineName = (TextView) view.findViewById(R.id.tv_taskline_name);
            this.tasklineReward = (TextView) view.findViewById(R.id.tv_taskline_reward);
            this.taskDesc = (TextView) view.findViewById(R.id.tv_task_desc);
            this.itemView = (RelativeLayout) view.findViewById(R.id.taskline_item);
            this.btn_taskline = (Button) view.findViewById(R.id.btn_tasklist);
            this.iv_label = (ImageView) view.findViewById(R.id.iv_label);
            this.iv_finished = (ImageView) view.findViewById(R.id.iv_finished);
        }

        /**
         * Picks the button face in this order: task_state 1 hides the button and shows the
         * finished mark. Otherwise, type 1 shows green "打开" if installed, red "安装" if only the
         * file exists, and red "下载" if neither. Type 2 shows green "打开", and any other type shows
         * green "做任务". fixDownCompletedTask runs first, so its changes to the task are what gets
         * shown.
         */
        public void bindView(Task task, int pos) {
            TaskFixUtil.fixDownCompletedTask(task);
            position = pos;
            ImageHelper.displayImageByTag(tasklineIcon, task.taskIcon);
            tasklineName.setText(task.task_name);
            if (task.task_state == 1) {
                btn_taskline.setVisibility(View.INVISIBLE);
                iv_finished.setVisibility(View.VISIBLE);
                tasklineReward.setTextColor(Color.parseColor("#a0a8b6"));
            } else {
                tasklineReward.setTextColor(Color.parseColor("#ff5a00"));
                btn_taskline.setVisibility(View.VISIBLE);
                iv_finished.setVisibility(View.INVISIBLE);
                if (task.task_type == 1) {
                    if (TaskFixUtil.isTaskFileExist(task)
                            || TaskFixUtil.isTaskInstalled(tasklineName.getContext(), task)) {
                        if (TaskFixUtil
                                .isTaskInstalled(tasklineName.getContext(), task)) {
                            btn_taskline.setBackgroundResource(R.drawable.btn_bg_green);
                            btn_taskline.setText("打开");
                        } else {
                            btn_taskline.setBackgroundResource(R.drawable.btn_bg_red);
                            btn_taskline.setText("安装");
                        }
                    } else {
                        btn_taskline.setBackgroundResource(R.drawable.btn_bg_red);
                        btn_taskline.setText("下载");
                    }
                } else if (task.task_type == 2) {
                    btn_taskline.setBackgroundResource(R.drawable.btn_bg_green);
                    btn_taskline.setText("打开");
                } else {
                    btn_taskline.setBackgroundResource(R.drawable.btn_bg_green);
                    btn_taskline.setText("做任务");
                }
            }
            // A null reward is shown as "+0"; a reward of 50 is shown as "+50".
            Integer reward = (task.task_reward == null ? 0 : task.task_reward);
            tasklineReward.setText("+" + reward);
            taskDesc.setText(task.task_desc);

            // Tag 0 hides the label, and tags 1 to 3 choose its image. Any other nonzero tag shows
            // the label with whatever image the recycled view last held.
            if (task.tag == 0) {
                iv_label.setVisibility(View.INVISIBLE);
            } else {
                iv_label.setVisibility(View.VISIBLE);
                switch (task.tag) {
                    case 1:
                        iv_label.setImageResource(R.drawable.label_activity);
                        break;
                    case 2:
                        iv_label.setImageResource(R.drawable.label_limited);
                        break;
                    case 3:
                        iv_label.setImageResource(R.drawable.label_new);
                        break;
                }
            }
        }

        /**
         * Changes only the text, keeping the background chosen in bindView; the next bindView of
         * this row replaces it.
         */
        public void updateTaskBtnState(String state) {
            btn_taskline.setText(state);
        }
    }
}
