package com.s3.pakistanitv.latestprograms;

import android.os.Bundle;

import com.s3.pakistanitv.programs.ProgramEpisodes;

/**
 * The parts of a latest programme episode: ProgramEpisodes, with the episode name as the header.
 */
public class LatestProgramsParts extends ProgramEpisodes {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("program_name", getIntent().getStringExtra("name"));
		super.onCreate(savedInstanceState);
	}
}
