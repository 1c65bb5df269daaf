/*
 * Shows a back button and a list of frequently asked questions. Each question gets one two-line
 * row with its answer below, built from two string-array resources.
 */
package com.obneto.vpn.view.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obneto.vpn.R;
import com.obneto.vpn.databinding.ActivityFaqBinding;

/**
 * Lists the frequently asked questions with their answers.
 */
public class faq_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFaqBinding binding = ActivityFaqBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.faqBackButton.setOnClickListener(v -> finish());
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        // Answers pair with questions by index, so faq_answers needs at least as many entries as
        // faq_questions, which sets the row count.
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The platform's two-line row, whose text1 and text2 views take the question and
                // the answer.
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(questions[position]);
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(answers[position]);
            }

            @Override
            public int getItemCount() {
                // Example: 5 questions give 5 rows, binding positions 0 to 4 in both arrays.
                return questions.length;
            }
        });
    }
}
