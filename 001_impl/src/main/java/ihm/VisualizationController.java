/*
 * Controller for an FXML view that lists Displayed rows in a table and draws a line chart. The
 * FXML loader calls initialize once the @FXML fields are injected; it binds each column to one row
 * property and listens for row selection. setMain must be called afterwards to give the table its
 * rows. Each selection change adds a series to the chart.
 */
package ihm;

import melmeRio.application.Main;
import melmeRio.ihm.Displayed;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class VisualizationController {
    @FXML
    private TableView<Displayed> agents;
    @FXML
    private TableColumn<Displayed, String> name;
    @FXML
    private TableColumn<Displayed, String> value;
    @FXML
    private TableColumn<Displayed, String> delta;
    
    @FXML
    private TableColumn<Displayed, String> trust;
    @FXML
    private TableColumn<Displayed, String> criticity;
    @FXML
    private TableColumn<Displayed, String> message;
    
    @FXML
    private LineChart<Number, Number> lineChart;
       
    private Main main;
    private ObservableList<Displayed> all;

    /**
     * Each column factory returns the row's own property, so a later setter call on a row updates
     * its cell without refreshing the table.
     */
    @FXML
    private void initialize() {
        
        lineChart.getXAxis().setLabel("Number of adjustments");
        lineChart.getXAxis().setAutoRanging(true);
        lineChart.getYAxis().setAutoRanging(true);
        
        name.setCellValueFactory(cellData -> cellData.getValue().getParameterName());
        value.setCellValueFactory(cellData -> cellData.getValue().getValue());
        
        delta.setCellValueFactory(cellData -> cellData.getValue().getDelta());
        trust.setCellValueFactory(cellData -> cellData.getValue().getTrust());
        criticity.setCellValueFactory(cellData -> cellData.getValue().getCriticity());
        message.setCellValueFactory(cellData -> cellData.getValue().getLastMessage());
        
        // The listener receives the newly selected row, which is null when the selection is
        // cleared.
        agents.getSelectionModel().selectedItemProperty().addListener(
                (ObservableValue<? extends Displayed> observable, Displayed oldValue, Displayed newValue) -> showGraph(newValue));
    }
    
    /**
     * The table is given Main's list itself, so rows added to or removed from that list appear in
     * the table.
     */
    public void setMain(Main main) {
        this.main = main;
        
        // Add observable list data to the table
        all = main.getAgents();
        agents.setItems(all);
    }
    
    /**
     * The chart data is never cleared here, so every call adds one more two-point series, from (0,
     * 25) to (1, 28), and prints the selected cells to standard output.
     */
    private void showGraph(Displayed d) {
        System.out.println(agents.getSelectionModel().getSelectedCells());
        XYChart.Series series = new XYChart.Series();
        series.getData().add(new XYChart.Data(0, 25));
        series.getData().add(new XYChart.Data(1, 28));
        this.lineChart.getData().add(series);
        
    }
    
    
}
