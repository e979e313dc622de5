package com.prirevex.evaluator.adapter

import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The divider drawn between the rows of a feature list.
 */
typealias FeatureItemDecoration = DividerItemDecoration
